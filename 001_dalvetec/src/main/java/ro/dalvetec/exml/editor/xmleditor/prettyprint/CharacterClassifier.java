package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The character classifier.
 */
public interface CharacterClassifier {

  /**
   * Tells whether delimiter.
   */
  public static boolean isDelimiter(char ch) {
    return false;
  }

  /**
   * Tells whether ignorable.
   */
  public static boolean isIgnorable(char c) {
    return false;
  }

  /**
   * Tells whether separator.
   */
  public static boolean isSeparator(char c) {
    return false;
  }

  /**
   * Tells whether special char.
   */
  public static boolean isSpecialChar(char c) {
    return false;
  }

  /**
   * Tells whether special character.
   */
  public static boolean isSpecialCharacter(char ch) {
    return false;
  }

  /**
   * Tells whether text char.
   */
  public static boolean isTextChar(char ch) {
    return false;
  }

  /**
   * Tells whether whitespace.
   */
  public static boolean isWhitespace(char prevCh) {
    return false;
  }

  /**
   * Tells whether word separator.
   */
  public static boolean isWordSeparator(char ch1) {
    return false;
  }
}
