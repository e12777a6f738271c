package ro.dalvetec.exml.indexer;

import org.apache.lucene.analysis.CharArraySet;

/**
 * The stop words preferences.
 */
public class StopWordsPreferences {
  /** The stop words exclude. */
  private String stopWordsExclude;
  /** The stop words include. */
  private String stopWordsInclude;

  /**
   * Constructor.
   * @param stopWordsExclude The stop words exclude.
   * @param stopWordsInclude The stop words include.
   */
  public StopWordsPreferences(String stopWordsExclude, String stopWordsInclude) {
    this.stopWordsExclude = stopWordsExclude;
    this.stopWordsInclude = stopWordsInclude;
  }

  /**
   * Get stop words.
   * @param charArraySet The char array set.
   * @return The stop words.
   */
  public CharArraySet getStopWords(CharArraySet charArraySet) {
    // W6 TODO
    return null;
  }
}
