package ro.dalvetec.exml.xmlmodel.impl;

import ro.dalvetec.exml.view.graphics.AttributedString;
import ro.dalvetec.exml.xmlmodel.ValueNode;

/**
 * A text value of the XML model.
 */
public class TextNode extends AbstractNode implements ValueNode {
  /** The text. */
  private final AttributedString text;

  /**
   * Constructor.
   * @param text The text.
   */
  public TextNode(String text) {
    this.text = new AttributedString(text);
  }

  /**
   * @return The text.
   */
  public AttributedString getText() {
    return text;
  }

  @Override
  public String getName() {
    return "#text";
  }

  @Override
  public int getNodeType() {
    return TEXT_NODE;
  }

  @Override
  public String toString() {
    return text.getString();
  }
}
