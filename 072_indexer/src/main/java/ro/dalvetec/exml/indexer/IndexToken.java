package ro.dalvetec.exml.indexer;

import java.util.Objects;

/**
 * A word found in an indexed text, with its position among the words of the file (-1 for the
 * words of attributes).
 */
public class IndexToken {
  /** The word, as it is indexed. */
  private final String word;
  /** The position of the word. */
  private final Integer position;

  /**
   * Constructor.
   *
   * @param word The word, as it is indexed.
   * @param position The position of the word, -1 for the words of attributes.
   */
  public IndexToken(String word, int position) {
    this.word = word;
    this.position = position;
  }

  /** @return The word, as it is indexed. */
  public String getWord() {
    return word;
  }

  /** @return The position of the word. */
  public Integer getPosition() {
    return position;
  }

  /**
   * Two tokens are equal when they have the same word at the same position.
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof IndexToken && ((IndexToken) obj).word.equals(word)
        && ((IndexToken) obj).position.equals(position);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(word, position);
  }
}
