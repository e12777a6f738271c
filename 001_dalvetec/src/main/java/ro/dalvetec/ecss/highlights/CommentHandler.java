package ro.dalvetec.ecss.highlights;

/**
 * The comment handler.
 */
public interface CommentHandler {
  /**
   * Gets the color index.
   */
  int getColorIndex(String text);

  /**
   * Sets the colors count.
   */
  void setColorsCount(int value);
}
