package ro.dalvetec.exml.xmlmodel.impl;

import ro.dalvetec.exml.xmlmodel.ValueNode;

/**
 * The text node.
 */
public class TextNode implements ValueNode {
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param text The text.
   */
  public TextNode(String text) {
    this.text = text;
  }

  /**
   * Get text.
   * @return The text.
   */
  public Object getText() { /*W6?*/
    return text;
  }
}
