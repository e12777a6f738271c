package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.SystemApplicationLauncher;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Opens the document of an editor in the application the system has for it (a browser for an
 * HTML page), as it is saved.
 */
public class ViewInSystemAction extends ToolbarAction {

  /**
   * The editor.
   */
  private final EditorPageHost editor;

  /**
   * Constructor.
   *
   * @param editor The editor.
   */
  public ViewInSystemAction(EditorPageHost editor) {
    super(translator, "View_in_system_application", "File");
    this.editor = editor;
  }

  /**
   * A new document, never saved, is nowhere the system can open it.
   *
   * @see javax.swing.AbstractAction#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    return super.isEnabled() && !editor.isNewDocument() && editor.getEditorLocation() != null;
  }

  @Override
  protected void performAction(ActionEvent e) {
    if (isEnabled()) {
      SystemApplicationLauncher.open(editor.getEditorLocation().toExternalForm(), true);
    }
  }
}
