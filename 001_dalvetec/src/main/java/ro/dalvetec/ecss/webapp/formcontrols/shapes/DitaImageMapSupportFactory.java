/*
 * Builds the image map support for a DITA element that is being edited inline. The parent of the
 * current element is copied into a document fragment and serialized to XML. That text, the
 * parent's namespace prefixes, its font size and the editor location are handed to the shared
 * ImageMapFactory. The resulting model is then wrapped together with the element in
 * ImageMapSupportImpl.
 */
package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.xml.bind.JAXBException;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.ImageMapFormatException;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappImageMapSupport;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappImageMapSupportFactory;
import ro.dalvetec.ecss.imagemap.ImageMapFactory;
import ro.dalvetec.ecss.imagemap.ImageMapModel;
import ro.dalvetec.ecss.imagemap.ImageMapUtil;
import ro.dalvetec.ecss.imagemap.SupportedFrameworks;

public class DitaImageMapSupportFactory implements WebappImageMapSupportFactory {

	@Override
	public WebappImageMapSupport createImageMapSupport(AuthorInplaceContext context) throws ImageMapFormatException {
		try {
			AuthorDocumentController controller = context.getAuthorAccess().getDocumentController();
			AuthorElement elem = context.getElem();
			// The parent, not the element itself, is the context for the fragment, the namespace
			// map and the font size.
			AuthorElementBaseInterface ae = elem.getParentElement();
			AuthorDocumentFragment frag = controller.createDocumentFragment(ae, true);
			String rawContext = serializeFragment(context, frag);
			Map<String, String> namespacePrefixes = getNamespacePrefixes(ae);
			String defaultFontSize = ImageMapUtil.getFontOfNodeSize(context.getAuthorAccess(), ae);
			URL executionUrl = context.getAuthorAccess().getEditorAccess().getEditorLocation();
			// The raw context is passed as a one-element array, so the model is built from this
			// single serialized fragment.
			ImageMapModel imageMapModel = ImageMapFactory.getInstance().getImageMap(
			    SupportedFrameworks.DITA, 
			    context.getAuthorAccess(), 
			    defaultFontSize,
			    executionUrl, 
			    namespacePrefixes,
			    new String[] {rawContext});
			return new ImageMapSupportImpl(imageMapModel, elem);
		} catch (MalformedURLException | JAXBException | BadLocationException e) {
			throw new ImageMapFormatException("Image map cannot be parsed", e);
		}
	}

	/**
	 * Get the namespace to prefix mappings, from the specified context.
	 * 
	 * @param aebi The context element.
	 * 
	 * @return The namespace to prefix mapping. 
	 */
	private static Map<String, String> getNamespacePrefixes(AuthorElementBaseInterface aebi) {
		// Maps each namespace URI in scope to its prefix, in a map presized to the number of URIs.
		NamespaceContext nsContext = aebi.getNamespaceContext();
		String[] uris = nsContext.getNamespaces();
		Map<String, String> ns2prefixMap = new HashMap<String, String>(uris.length);
		for(String uri : uris){
			ns2prefixMap.put(uri, nsContext.getPrefixForNamespace(uri));
		}
		// If the prefix of the empty namespace is blank, remove the entry keyed by that prefix
		String defaultPrefix = ns2prefixMap.get("");
		if(defaultPrefix != null && defaultPrefix.trim().isEmpty()){
			ns2prefixMap.remove(defaultPrefix);
		}
		return ns2prefixMap;
	}
	
	/**
	 * Get the serialization of the document fragment which contains
	 * the given element.
	 * 
	 * @param context The context of invocation.
	 * @param frag The document fragment.
	 * 
	 * @return The serialized fragment.
	 */
	private String serializeFragment(AuthorInplaceContext context, AuthorDocumentFragment frag) throws BadLocationException {
		// Takes the controller from the context again rather than as a parameter; a
		// BadLocationException from serialization reaches the catch in createImageMapSupport.
		AuthorDocumentController ctrl = context.getAuthorAccess().getDocumentController();
		return ctrl.serializeFragmentToXML(frag);
	}

	@Override
	public String getDescription() {
		return "Built-in image map support";
	}
}
