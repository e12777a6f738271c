package ro.dalvetec.exml.indexer;

import org.apache.lucene.analysis.util.CharArraySet;

/**
 * The changes the user asked for to the default stop words of a language: words taken out of the
 * list and words added to it, each given as a comma separated list.
 */
public class StopWordsPreferences {
  /** The stop words to take out of the defaults, comma separated, or <code>null</code>. */
  private final String exclude;
  /** The stop words to add to the defaults, comma separated, or <code>null</code>. */
  private final String include;

  /**
   * Constructor.
   *
   * @param exclude The stop words to take out of the defaults, comma separated, or <code>null</code>.
   * @param include The stop words to add to the defaults, comma separated, or <code>null</code>.
   */
  public StopWordsPreferences(String exclude, String include) {
    this.exclude = exclude;
    this.include = include;
  }

  /**
   * @param defaults The default stop words of the language.
   * @return A new set: the defaults without the excluded words, with the included ones.
   */
  public CharArraySet getStopWords(CharArraySet defaults) {
    CharArraySet stopWords = new CharArraySet(defaults, true);
    for (String word : split(exclude)) {
      stopWords.remove(word);
    }
    for (String word : split(include)) {
      stopWords.add(word);
    }
    return stopWords;
  }

  /**
   * @param words A comma separated list, or <code>null</code>.
   * @return Its words, trimmed and in lower case, the empty ones left out.
   */
  private static String[] split(String words) {
    if (words == null || words.trim().isEmpty()) {
      return new String[0];
    }
    return java.util.Arrays.stream(words.split(","))
        .map(w -> w.trim().toLowerCase())
        .filter(w -> !w.isEmpty())
        .toArray(String[]::new);
  }
}
