package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.Anchor;

/**
 * Anchors a problem on an attribute: the problem is shown on it and its quick fixes change its
 * value.
 */
public class AttributeAnchor implements Anchor, Cloneable {

  /**
   * The name of the attribute.
   */
  private final String attrName;

  /**
   * The value of the attribute, <code>null</code> if not known.
   */
  private final String attrValue;

  /**
   * @param attrName The name of the attribute.
   */
  public AttributeAnchor(String attrName) {
    this(attrName, null);
  }

  /**
   * @param attrName The name of the attribute.
   * @param attrValue The value of the attribute, <code>null</code> if not known.
   */
  public AttributeAnchor(String attrName, String attrValue) {
    this.attrName = attrName;
    this.attrValue = attrValue;
  }

  /**
   * @return The name of the attribute.
   */
  public String getAttrName() {
    return attrName;
  }

  /**
   * @return The value of the attribute, <code>null</code> if not known.
   */
  public String getAttrValue() {
    return attrValue;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    return "@" + attrName + (attrValue == null ? "" : "=\"" + attrValue + "\"");
  }
}
