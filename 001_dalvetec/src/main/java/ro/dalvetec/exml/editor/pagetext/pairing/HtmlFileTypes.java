package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The html file types.
 */
public class HtmlFileTypes {

  /**
   * Returns the extensions.
   */
  public String[] getExtensions() {
    return null;
  }
}
