package ro.dalvetec.exml.indexer.stem;

/**
 * Reduces the words of one language to their stems, so the search finds their other forms.
 */
public interface Stemmer {

  /**
   * @param word A word, in lower case.
   * @return Its stem.
   */
  String stem(String word);
}
