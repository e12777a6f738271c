package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;
import java.io.IOException;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Loads the document of an editor again from its location, after the user confirms losing the
 * unsaved changes.
 */
public class ReloadAction extends ToolbarAction {

  /**
   * The editor.
   */
  private final SAEditorInterface editor;

  /**
   * Constructor.
   *
   * @param editor The editor.
   */
  public ReloadAction(SAEditorInterface editor) {
    super(translator, "Reload", "File");
    this.editor = editor;
  }

  /**
   * A new document, never saved, has nothing to be loaded from; a modified one is reloaded only
   * if the user agrees to lose the changes.
   *
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    if (editor instanceof EditorPageHost && !editor.isNewDocument()) {
      boolean reload = true;
      if (editor.getModifiedStatus() == 1) {
        reload = ErrorDisplay.confirm(translator.getString("Are_you_sure_you_want_to_reload_file"), 0) == 0;
      }
      if (reload) {
        try {
          ((EditorPageHost) editor).reload(editor.getEditorLocation(), false);
        } catch (IOException ex) {
          ErrorDisplay.showError(ex.getMessage());
        }
      }
    }
  }
}
