package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The html file types.
 */
public class HtmlFileTypes {

  /**
   * Returns the extensions.
   * (2 calls, e.g. new SimpleFileFilter(new HtmlFileTypes().getExtensions(),)
   */ /*FIX*/
  public String[] getExtensions() {
    return null;
  }
}
