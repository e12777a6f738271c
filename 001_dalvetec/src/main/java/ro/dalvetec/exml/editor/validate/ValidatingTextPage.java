package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The text page of a document that is validated as it is edited: a page of an XML editor that
 * edits the document as text.
 */
public abstract class ValidatingTextPage extends AbstractEditorPage implements PageTextEditor {

  /**
   * Creates the break point markers of the text.
   */
  protected final BreakPointCreator breakPointCreator;

  /**
   * Hosts the panels shown beside the text.
   */
  protected final EditorPanelHost editorPanelHost;

  /**
   * Constructor.
   *
   * @param parentEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  protected ValidatingTextPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentEditor, true);
    this.breakPointCreator = breakPointCreator;
    this.editorPanelHost = editorPanelHost;
  }
}
