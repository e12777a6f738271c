package ro.dalvetec.exml.xmlmodel.impl;

/**
 * The element node.
 */
public class ElementNode {
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param text The text.
   */
  public ElementNode(String text) {
    this.text = text;
  }
}
