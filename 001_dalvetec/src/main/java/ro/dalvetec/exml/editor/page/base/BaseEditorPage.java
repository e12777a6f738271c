package ro.dalvetec.exml.editor.page.base;

import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The base of the text pages of the JSON family editors: a page of an XML editor that edits the
 * document as text.
 */
public abstract class BaseEditorPage extends AbstractEditorPage implements PageTextEditor {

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
  protected BaseEditorPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentEditor, true);
    this.breakPointCreator = breakPointCreator;
    this.editorPanelHost = editorPanelHost;
  }
}
