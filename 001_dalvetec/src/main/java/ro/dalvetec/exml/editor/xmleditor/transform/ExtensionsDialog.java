package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The extensions dialog.
 */
public class ExtensionsDialog {

  /**
   * Returns the extensions.
   */
  public the getExtensions() {
    return null;
  }

  /**
   * Returns the instance.
   */
  public static ExtensionsDialog getInstance() {
    return null;
  }

  /**
   * Returns the result.
   */
  public boolean getResult() {
    return false;
  }

  /**
   * Sets the visible.
   */
  public void setVisible(boolean visible) {
  }

  /**
   * Dos the ok.
   */
  public void doOk() {
  }
}
