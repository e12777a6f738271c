package ro.dalvetec.ecss.highlights;

/**
 * The comment handler.
 */
public class CommentHandler {
  /** The this::get author. */
  private this::getAuthor this::getAuthor;

  /** The author list. */
  private AuthorList authorList;

  /**
   * Constructor.
   */
  public CommentHandler(this::getAuthor this::getAuthor, AuthorList authorList) {
    this.this::getAuthor = this::getAuthor;
    this.authorList = authorList;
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
