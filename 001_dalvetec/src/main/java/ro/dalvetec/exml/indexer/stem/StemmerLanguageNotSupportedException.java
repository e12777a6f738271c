package ro.dalvetec.exml.indexer.stem;

/**
 * The stemmer language not supported exception.
 */
public class StemmerLanguageNotSupportedException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public StemmerLanguageNotSupportedException(String message) {
    super(message);
  }
  /**
   * Constructor.
   */
  public StemmerLanguageNotSupportedException() {
    super();
  }
}
