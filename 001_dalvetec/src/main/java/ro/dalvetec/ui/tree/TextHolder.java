package ro.dalvetec.ui.tree;

/**
 * Utility class for holding the text of an object.
 *
 */
public class TextHolder {

  /**
   * The text of the object.
   */
  private String text;
  
  /**
   * Update the text.
   * @param text The text.
   */
  public void setText(String text) {
    // The value is stored as given, so null is kept and later returned.
    this.text = text;
  }
  
  /**
   * Get the text of the object.
   * @return The text.
   */
  public String getText() {
    return text;
  }
  
}
