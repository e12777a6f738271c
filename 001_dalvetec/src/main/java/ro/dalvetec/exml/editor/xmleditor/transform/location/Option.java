package ro.dalvetec.exml.editor.xmleditor.transform.location;

/**
 * The option.
 */
public class Option {

  /**
   * Creates the option.
   */
  public Option(int value) {
  }
}
