package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The xml chars.
 */
public interface XmlChars {

  /**
   * Tells whether valid char.
   */
  public static boolean isValidChar(char ch) {
    return false;
  }
}
