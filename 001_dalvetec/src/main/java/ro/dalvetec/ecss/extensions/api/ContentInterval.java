package ro.dalvetec.ecss.extensions.api;

/**
 * The content interval.
 */
public class ContentInterval {
  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /**
   * Constructor.
   */
  public ContentInterval(int value, int value2) {
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Constructor.
   */
  public ContentInterval() {
  }

  /**
   * Contains.
   */
  public boolean contains(int value) {
    return false;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Gets the length.
   */
  public int getLength() {
    return 0;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }
}
