package ro.dalvetec.exml.editor.xmleditor.security.signature;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The canonicalization dialog.
 */
public class CanonicalizationDialog {

  /**
   * The shared instance.
   */
  private static CanonicalizationDialog instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static CanonicalizationDialog getInstance(DitaMapEditorManager editorManager, boolean flag) {
    if (instance == null) {
      instance = new CanonicalizationDialog();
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
