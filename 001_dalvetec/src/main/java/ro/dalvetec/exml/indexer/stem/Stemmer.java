package ro.dalvetec.exml.indexer.stem;

/**
 * The stemmer.
 */
public interface Stemmer {
  /**
   * Stem.
   * @param in The in.
   * @return The stem.
   */
  String stem(String in);
}
