package ro.dalvetec.contentcompletion.xml.nodes;

import ro.dalvetec.contentcompletion.xml.ElementBase;

/**
 * A proposed element that knows the element it is proposed in.
 */
public class ElementNode extends ElementBase {
  /** The name of the parent element. */
  private final String parentName;
  /** The namespace of the parent element. */
  private final String parentNamespace;

  /**
   * Constructor.
   *
   * @param parentName The name of the parent element.
   * @param parentNamespace The namespace of the parent element.
   */
  public ElementNode(String parentName, String parentNamespace) {
    this.parentName = parentName;
    this.parentNamespace = parentNamespace;
  }

  /**
   * @return The name of the parent element.
   */
  public String getParentName() {
    return parentName;
  }

  /**
   * @return The namespace of the parent element.
   */
  public String getParentNamespace() {
    return parentNamespace;
  }
}
