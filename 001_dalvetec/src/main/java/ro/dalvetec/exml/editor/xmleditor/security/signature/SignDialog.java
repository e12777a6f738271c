package ro.dalvetec.exml.editor.xmleditor.security.signature;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The sign dialog.
 */
public class SignDialog {

  /**
   * The shared instance.
   */
  private static SignDialog instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static SignDialog getInstance(DitaMapEditorManager editorManager, boolean flag, boolean flag2) {
    if (instance == null) {
      instance = new SignDialog();
    }
    return instance;
  }

  /**
   * The visible.
   */
  private boolean visible;

  /**
   * Sets the visible.
   */
  public void setVisible(boolean flag) {
    this.visible = flag;
  }
}
