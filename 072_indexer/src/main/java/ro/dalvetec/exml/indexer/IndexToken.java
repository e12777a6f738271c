package ro.dalvetec.exml.indexer;

/**
 * The index token.
 */
public class IndexToken {
  /** The to be updated. */
  private String toBeUpdated;
  /** The value. */
  private int value;
  /** The word. */
  private Object word;
  /** The position. */
  private Object position;

  /**
   * Constructor.
   * @param toBeUpdated The to be updated.
   * @param value The value.
   */
  public IndexToken(String toBeUpdated, int value) {
    this.toBeUpdated = toBeUpdated;
    this.value = value;
  }

  /**
   * Get word.
   * @return The word.
   */
  public Object getWord() { /*W6?*/
    return word;
  }

  /**
   * Get position.
   * @return The position.
   */
  public Object getPosition() { /*W6?*/
    return position;
  }
}
