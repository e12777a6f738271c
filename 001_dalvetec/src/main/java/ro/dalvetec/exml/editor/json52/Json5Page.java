/*
 * Configures an editor page for JSON5 text by overriding the hooks of BaseEditorPage. It sets up a
 * completion editor that routes proposals through JsonPasteHandler, formats text with
 * Json5Formatter, folds by the document's live tree, and adds an outline viewer showing a
 * JsonTree. No content completion manager is created, since createCCManager returns null.
 */
package ro.dalvetec.exml.editor.json52;

import java.io.Reader;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.fold.FoldModel;
import ro.dalvetec.document.fold.LiveTreeFoldModel;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.LanguageType;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.json.completion.JsonPasteHandler;
import ro.dalvetec.exml.editor.json5.format.Json5Formatter;
import ro.dalvetec.exml.editor.outline.OutlineTree;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.jsontree.JsonTree;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.validate.XmlValidator;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * JSON5 editor page text representation.
 */
public class Json5Page extends BaseEditorPage {

	/**
	 * Constructor.
	 * 
	 * @param editor           Owner.
	 * @param breakPointCreator Breakpoint creator.
	 */
	public Json5Page(XmlEditor editor, BreakPointCreator breakPointCreator,
			EditorPanelHost markCreator) {
		super(editor, breakPointCreator, markCreator);
	}

	@Override
	public String getHelpPageID() {
		return "editing-JSON5";
	}

	@Override
	protected CCEditor createCompletionEditor() {
		// The anonymous subclass adds no members of its own; the two flags and the XmlValidator
		// are handed to the adapter as they stand.
		ContentCompletionAdapter contentCompletionAdapter = new ContentCompletionAdapter(breakPointCreator,
				editorPanelHost, false, true, new XmlValidator()) {
		};
		// Proposal handling for this editor is delegated to JsonPasteHandler.
		contentCompletionAdapter.setProposalHandler(new JsonPasteHandler());
		return contentCompletionAdapter;
	}

	@Override
	protected synchronized CCManager createCCManager() {
		// Returning null means this page supplies no completion manager.
		return null;
	}

	@Override
	public String formatContent(Reader reader) throws PrettyPrintException2 {
		// The current document is passed along with the reader, and formatter failures reach the
		// caller as PrettyPrintException2.
		return Json5Formatter.format(reader, getDocument());
	}

	/**
	 * Returns the document delimiters.
	 */
	@Override
	public LanguageDelimiters[] getLanguageDelimiters() {
		// The page reports exactly one language, the JSON5 language type.
		return new LanguageDelimiters[] { new LanguageType("JSON5") };
	}

	@Override
	protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
		OutlineViewer outlineViewer = new OutlineViewer(this);
		FilterField filterField = outlineViewer.getFilterField();
		// The outline viewer may have no filter field, so the hint is set only when one exists.
		if (filterField != null) {
			filterField.getTextField().setHint(messages.getString("Filter_hint"));
		}

		// The outline viewer is the only extra dockable viewer for this page.
		return new AdditionalDockableViewer[] { outlineViewer };
	}

	@Override
	protected boolean isFoldingEnabled() {
		return true;
	}

	/**
	 * Create the fold model.
	 */
	@Override
	protected FoldModel createFoldModel(HighlightDocument doc) {
		// Fold regions come from the document's live tree model, with a highlight extent of 1
		// passed to the fold model.
		final int highlightExtent = 1;
		return new LiveTreeFoldModel(doc, doc.getLiveTreeModel(), highlightExtent);
	}

	@Override
	protected boolean isOutlineSupported() {
		return true;
	}

	@Override
	public OutlineTree createOutlineTree(OutlineViewer outlineViewer) {
		return new JsonTree(this, outlineViewer, false);
	}

}
