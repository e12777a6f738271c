package ro.dalvetec.componentscollector.ant;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Factory for DocumentAntParser and AntParser. To be used in the editor for ANT documents.
 */
public class EditorParserFactory implements ComponentCollectorFactory<AntParseResult, AntTreeItem, AntImport> {
	/**
	 * The editor this factory works for.
	 */
	private final XmlEditor editor;
	
	/**
	 * Constructor of the factory
	 * @param editor The editor this factory works for.
	 */
	public EditorParserFactory(XmlEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public ComponentSAXHandler<AntParseResult, AntTreeItem> createCollector(final AntImport importDirective, ValidationState validationState)
			{
		AntParser parser = null;
		// The in-memory text is used only when the editor shows this exact URL on its Text page.
		// On any other page, for another file, or with no editor, the saved file at the URL is
		// parsed and unsaved edits are not seen.
		if (editor != null && editor.getEditorLocation().equals(importDirective.getURL())
				&& "Text".equals(editor.getCurrentPageID())) {
			// The current file is open in the text page of the editor. Parse latest document state from here.
			SyntaxDocumentBase document = editor.getTextPage().getDocument();
			parser = new DocumentAntParser(document, editor.getEditorLocation(), validationState);
		} else {
			// Parse the file from its URL.
			parser = new AntParser(importDirective.getURL(), validationState);
		}
		return parser;
	}
}
