package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import ro.dalvetec.exml.options.OptionsProvider;

/**
 * Classifies characters for the text editing, formatting and spell checking: whitespace, word
 * separators, delimiters and characters that need quoting.
 */
public final class CharacterClassifier {

  /**
   * The punctuation that separates the tokens of a text, besides the whitespace.
   */
  private static final String DELIMITERS = "<>/=\"'(){}[],;:!?&|+*^%$#@`~\\";

  /**
   * The characters that make a command line value need quoting.
   */
  private static final String COMMAND_LINE_SPECIALS = "\"'<>|&;()$`\\*?[]#~=%!{}";

  /**
   * Gives access to the options of the application.
   */
  private static OptionsProvider optionsProvider;

  /**
   * Private constructor: static methods only.
   */
  private CharacterClassifier() {
  }

  /**
   * Sets the access to the options of the application.
   *
   * @param provider The options provider.
   */
  public static void setOptionsProvider(OptionsProvider provider) {
    optionsProvider = provider;
  }

  /**
   * Returns the access to the options of the application.
   *
   * @return The options provider, or <code>null</code>.
   */
  public static OptionsProvider getOptionsProvider() {
    return optionsProvider;
  }

  /**
   * Tells whether a character is whitespace: the XML whitespace (space, tab, carriage return,
   * line feed) and the other Unicode spaces.
   *
   * @param ch The character.
   * @return <code>true</code> for whitespace.
   */
  public static boolean isWhitespace(char ch) {
    return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r' || Character.isWhitespace(ch)
        || Character.isSpaceChar(ch);
  }

  /**
   * Tells whether a character is ignorable between tokens: whitespace.
   *
   * @param ch The character.
   * @return <code>true</code> if ignorable.
   */
  public static boolean isIgnorable(char ch) {
    return isWhitespace(ch);
  }

  /**
   * Tells whether a character is a delimiter of tokens: whitespace or punctuation.
   *
   * @param ch The character.
   * @return <code>true</code> for a delimiter.
   */
  public static boolean isDelimiter(char ch) {
    return isWhitespace(ch) || DELIMITERS.indexOf(ch) >= 0;
  }

  /**
   * Tells whether a character separates the words of a text (for spell checking and word
   * selection): anything but letters, digits, the apostrophe, the hyphen and the underscore.
   *
   * @param ch The character.
   * @return <code>true</code> for a separator.
   */
  public static boolean isSeparator(char ch) {
    return !(Character.isLetterOrDigit(ch) || ch == '\'' || ch == '\u2019' || ch == '-' || ch == '_');
  }

  /**
   * Tells whether a character separates words for the word completion: anything but letters,
   * digits and the underscore.
   *
   * @param ch The character.
   * @return <code>true</code> for a separator.
   */
  public static boolean isWordSeparator(char ch) {
    return !(Character.isLetterOrDigit(ch) || ch == '_');
  }

  /**
   * Tells whether a character makes an identifier need quoting: anything but letters, digits,
   * the hyphen and the underscore.
   *
   * @param ch The character.
   * @return <code>true</code> for a special character.
   */
  public static boolean isSpecialChar(char ch) {
    return !(Character.isLetterOrDigit(ch) || ch == '-' || ch == '_');
  }

  /**
   * Tells whether a character makes a command line value need quoting: whitespace and the shell
   * special characters.
   *
   * @param ch The character.
   * @return <code>true</code> for a special character.
   */
  public static boolean isSpecialCharacter(char ch) {
    return isWhitespace(ch) || COMMAND_LINE_SPECIALS.indexOf(ch) >= 0;
  }

  /**
   * Tells whether a character is typed text: not a control character.
   *
   * @param ch The character.
   * @return <code>true</code> for a text character.
   */
  public static boolean isTextChar(char ch) {
    return !Character.isISOControl(ch) && ch != '\uFFFF';
  }
}
