package ro.dalvetec.exml.editor.fb.wsdl;

import java.util.Stack;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.AbstractComponent;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Base representation of a FB component (represented by one line of XML code).
 */
public abstract class WsdlComponentBase extends AbstractComponent implements WsdlConstants {
	
	/**
	 * Logger for logging.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(WsdlComponentBase.class.getName());
	
	/**
	 * The target namespace computed for the entry.
	 */
	private String namespace2;

	/**
	 * Set component properties (name and namespace) based on item/attribute/text based attribute
	 * found for this component in the document.
	 * @param withNamespace True if the namespace is taken from the prefix of the name.
	 * @param prefixedName The component name.
	 * @param item The token item.
	 * @param doc The document.
	 * @param attribute The attribute holding the name.
	 * @param textMatch The matched text inside the attribute value, can be null.
	 */
	protected void initComponent(
			boolean withNamespace, String prefixedName, 
			ITokenItem item, SyntaxDocumentBase doc, 
			Attribute attribute, TextMatch textMatch) {
		// Without a namespace flag the name is used as given and the namespace comes from the
		// document's targetNamespace. A missing targetNamespace becomes "" rather than null.
		if (!withNamespace) {
			this.name = prefixedName;

			namespace = getTargetNamespace();
			// missing targetNamespace means do not use namespace
			if (namespace == null) {
				namespace = "";
			}

			updateIdentified(null);
		} else {
			// A name such as "tns:Foo" is split into local name "Foo" and prefix "tns". The prefix
			// is then resolved through the current prefix mapping.
			this.name = BasicXmlUtil.getLocalName(prefixedName);
			String prefix = BasicXmlUtil.getProxy(prefixedName);
			namespace = namespaceMapping.getNamespaceForPrefix(prefix);

			if (LOG.isDebugEnabled()) {
				LOG.debug("Component name " + name);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Component NS " + namespace);
			}

			updateIdentified(prefix);
		}

		// Only identified components get a position, so an unidentified one keeps no location in
		// the document.
		if (identified) {
			setPositionFromAttribute(attribute, doc, textMatch);
		}
	}
	
	/**
	 * Gets the attributes of the root item of the given item.
	 */
	protected Attribute[] findAttributes(ITokenItem i, SyntaxDocumentBase doc) {
		Attribute[] at = null;
		// Climbs to the top-level item and reads only its attributes. Returns null when i is null
		// or reading fails; the failure is logged.
		while (i != null) {
			if (i.getParent()!= null) {
				i = i.getParent();
			} else {
				try {
					at = AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem)i, doc);
				} catch (BadLocationException e) {
					LOG.warn(e.getMessage(), e);
				}
				break;
			}
		}
		return at;
	}

	/**
	 * No anchor info is recorded here. The position is set only by setPositionFromAttribute in
	 * initComponent.
	 */
	@Override
	protected void setAnchorInfo(ITokenItem it, SyntaxDocumentBase doc) 
			throws BadLocationException {
			// do nothing
	}

	/**
	 * Namespace derived from the document's targetNamespace attribute.
	 * @return The target namespace, can be null.
	 */
	public String getTargetNamespace() {
		// Cached after the first non-null lookup. When there is no targetNamespace, the element
		// stack is searched again on every call. Entry 0 of the stack is the outermost element.
		if (namespace2 == null) {
			Stack stack = context.getElementStack();
			if (stack != null && stack.size() > 0) {
				ContextElement ce = (ContextElement) stack.get(0);
				if (ce != null) {
					Attribute at[] = ce.getAttributes();
					if (at != null) {
						Attribute tns = AttributeUtil.findAttribute("targetNamespace", null, at);
						if (tns != null) {
							namespace2 = tns.getValue();
						}
					}
				}
			}
		}
		return namespace2;
	}
}
