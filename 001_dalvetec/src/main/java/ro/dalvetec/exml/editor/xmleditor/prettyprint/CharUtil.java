package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The char util.
 */
public interface CharUtil {

  /**
   * Tells whether whitespace.
   *
   * @param ch A character.
   * @return <code>true</code> for the XML whitespace: space, tab, line feed, carriage return.
   */
  public static boolean isWhitespace(char ch) {
    return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r';
  }
}
