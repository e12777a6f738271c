package ro.dalvetec.ecss.css;

/**
 * The css node.
 */
public class CssNode {
  /**
   * Gets the element index.
   */
  public int getElementIndex() {
    return 0;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return null;
  }

  /**
   * Gets the parent.
   */
  public static Object getParent() {
    return null;
  }

  /**
   * Gets the parent element.
   */
  public Object getParentElement() {
    return null;
  }
}
