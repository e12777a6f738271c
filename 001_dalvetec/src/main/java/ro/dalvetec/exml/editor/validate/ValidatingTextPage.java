package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The text page of a document that is validated as it is edited: a text page
 * ({@link BaseEditorPage}) that shows the validation status of its document.
 */
public abstract class ValidatingTextPage extends BaseEditorPage {

  /**
   * Constructor.
   *
   * @param parentEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  protected ValidatingTextPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentEditor, breakPointCreator, editorPanelHost);
  }
}
