package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The characters XML allows.
 */
public interface XmlChars {

  /**
   * Tells whether a character may stand in an XML document (the <code>Char</code> production of
   * XML 1.0). The halves of a surrogate pair are allowed: together they are a character above
   * U+FFFF, which XML allows.
   *
   * @param ch The character.
   * @return <code>true</code> for tab, line feed, carriage return and U+0020 to U+FFFD.
   */
  public static boolean isValidChar(char ch) {
    return ch == '\t' || ch == '\n' || ch == '\r' || (ch >= 0x20 && ch <= 0xFFFD);
  }
}
