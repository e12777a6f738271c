package ro.dalvetec.exml.editor.xmleditor.security.signature;

/**
 * The verify signature dialog.
 */
public interface VerifySignatureDialog {

  /**
   * Returns the instance.
   * (1 calls, e.g. VerifySignatureDialog.getInstance().setVisible(true);)
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
