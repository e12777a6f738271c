package ro.dalvetec.ecss.extensions.api;

/**
 * A misspelled word found in the document: where it is, in which language and with which error.
 */
public class SpellCheckingProblemInfo {
  /** The offset of the first character of the word. */
  private final int startOffset;
  /** The offset of the last character of the word, included. */
  private final int endOffset;
  /** The error code given by the spell checker. */
  private final int errorCode;
  /** The ISO name of the language the word was checked in. */
  private final String languageIsoName;
  /** The misspelled word. */
  private final String word;

  /**
   * Constructor.
   *
   * @param startOffset The offset of the first character of the word.
   * @param endOffset The offset of the last character of the word, included.
   * @param errorCode The error code given by the spell checker.
   * @param languageIsoName The ISO name of the language the word was checked in.
   * @param word The misspelled word.
   */
  public SpellCheckingProblemInfo(int startOffset, int endOffset, int errorCode,
      String languageIsoName, String word) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.errorCode = errorCode;
    this.languageIsoName = languageIsoName;
    this.word = word;
  }

  /**
   * @return The offset of the last character of the word, included.
   */
  public int getEndOffset() {
    return endOffset;
  }

  /**
   * @return The error code given by the spell checker.
   */
  public int getErrorCode() {
    return errorCode;
  }

  /**
   * @return The ISO name of the language the word was checked in.
   */
  public String getLanguageIsoName() {
    return languageIsoName;
  }

  /**
   * @return The offset of the first character of the word.
   */
  public int getStartOffset() {
    return startOffset;
  }

  /**
   * @return The misspelled word.
   */
  public String getWord() {
    return word;
  }
}
