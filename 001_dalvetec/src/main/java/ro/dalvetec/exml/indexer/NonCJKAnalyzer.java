package ro.dalvetec.exml.indexer;

/**
 * The non cjkanalyzer.
 */
public class NonCJKAnalyzer {
  /** The language code. */
  private String languageCode;
  /** The stop words preferences. */
  private StopWordsPreferences stopWordsPreferences;

  /**
   * Constructor.
   * @param languageCode The language code.
   * @param stopWordsPreferences The stop words preferences.
   */
  public NonCJKAnalyzer(String languageCode, StopWordsPreferences stopWordsPreferences) {
    this.languageCode = languageCode;
    this.stopWordsPreferences = stopWordsPreferences;
  }

  /**
   * Constructor.
   * @param languageCode The language code.
   */
  public NonCJKAnalyzer(String languageCode) {
    this.languageCode = languageCode;
  }
}
