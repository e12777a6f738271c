package ro.dalvetec.exml.editor;

/**
 * The text options.
 */
public class TextOptions {

  /**
   * Creates the text options.
   */
  public TextOptions(String text, boolean flag) {
  }
}
