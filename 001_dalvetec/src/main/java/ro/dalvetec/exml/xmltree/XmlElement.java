package ro.dalvetec.exml.xmltree;

/**
 * The xml element.
 */
public interface XmlElement {
  /**
   * Has ignorable children.
   * @return The ignorable children.
   */
  boolean hasIgnorableChildren();
}
