package ro.dalvetec.ecss.highlights;

/**
 * The comment handler.
 */
public class CommentHandler {
  /** The value. */
  private Object value;

  /** The author list. */
  private AuthorList authorList;

  /**
   * Constructor.
   */
  public CommentHandler(Object value, AuthorList authorList) {
    this.value = value;
    this.authorList = authorList;
  }

  /**
   * Gets the author id.
   */
  public int getAuthorId(String text) {
    return 0;
  }

  /**
   * Gets the color index.
   */
  public int getColorIndex(String text) {
    return 0;
  }

  /** The colors count. */
  private int colorsCount;

  /**
   * Sets the colors count.
   */
  public void setColorsCount(int value) {
    this.colorsCount = value;
  }
}
