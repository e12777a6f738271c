package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The char util.
 */
public interface CharUtil {

  /**
   * Tells whether whitespace.
   */
  public static boolean isWhitespace(char ch) {
    return false;
  }
}
