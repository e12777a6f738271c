package ro.dalvetec.componentscollector.schematron;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Chooses a parser that reads either the live editor text or the resource at the source URL.
 */
public class SchematronCollectorFactory implements ComponentCollectorFactory<SchematronSchema, SchematronComponent, SchematronSource> {
	private final XmlEditor editor;
	/**
	 * Constructor.
	 * @param editor if is not null then it must be used to create the 
	 * parser when the details of the currently edited document must be collected.
	 */
	public SchematronCollectorFactory(XmlEditor editor) {
		this.editor = editor;
	}
	/* (non-Javadoc)
	 * @see ro.dalvetec.componentscollector.ComponentCollectorFactory#createCollector(java.lang.Object, ro.dalvetec.exml.editor.validate.ValidationState)
	 */
	@Override
	public ComponentSAXHandler<SchematronSchema, SchematronComponent> createCollector(SchematronSource source,
			ValidationState state) {
		SchematronSchemaParser parser = null;
		// The editor text is parsed only when an editor was given, it shows this same URL, and its
		// current page ID is "Text". Otherwise, including when editor is null, the file is parsed
		// from its URL.
		if(editor != null 
				&& editor.getEditorLocation().equals(source.getURL())
				&& "Text".equals(editor.getCurrentPageID())) {
			SyntaxDocumentBase document = 
					editor.getTextPage().getSyntaxDocument();
			parser = new SchematronDocumentParser(
						document, 
						editor.getEditorLocation(), 
						state);
		} else {
			parser = new SchematronSchemaParser(source.getURL(), state);
		}
		return parser;
	}
}
