package ro.dalvetec.exml.schemadiagram;

/**
 * The label descriptor.
 */
public class LabelDescriptor {
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param text The text.
   */
  public LabelDescriptor(String text) {
    this.text = text;
  }
}
