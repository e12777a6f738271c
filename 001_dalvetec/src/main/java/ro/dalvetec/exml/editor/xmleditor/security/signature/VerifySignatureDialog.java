package ro.dalvetec.exml.editor.xmleditor.security.signature;

/**
 * The verify signature dialog.
 */
public class VerifySignatureDialog {

  /**
   * The shared instance.
   */
  private static VerifySignatureDialog instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static VerifySignatureDialog getInstance() {
    if (instance == null) {
      instance = new VerifySignatureDialog();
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
