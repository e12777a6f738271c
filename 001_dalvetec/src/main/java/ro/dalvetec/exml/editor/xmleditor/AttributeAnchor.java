package ro.dalvetec.exml.editor.xmleditor;

/**
 * The attribute anchor.
 */
public class AttributeAnchor {

  /**
   * Creates the attribute anchor.
   */
  public AttributeAnchor(String errorAttribute) {
  }

  /**
   * Returns the attr name.
   */
  public String getAttrName() {
    return null;
  }

  /**
   * Returns the attr value.
   */
  public String getAttrValue() {
    return null;
  }
}
