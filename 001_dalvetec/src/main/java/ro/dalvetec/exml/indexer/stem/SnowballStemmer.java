package ro.dalvetec.exml.indexer.stem;

/**
 * The snowball stemmer.
 */
public class SnowballStemmer {
  /** The language code. */
  private String languageCode;

  /**
   * Constructor.
   * @param languageCode The language code.
   */
  public SnowballStemmer(String languageCode) {
    this.languageCode = languageCode;
  }
}
