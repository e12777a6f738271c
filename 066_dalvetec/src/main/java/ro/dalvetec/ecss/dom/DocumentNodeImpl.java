package ro.dalvetec.ecss.dom;

/**
 * The document node impl.
 */
public interface DocumentNodeImpl {
  /**
   * Gets the root element.
   */
  Object getRootElement();

  /**
   * Sets the property.
   */
  void setProperty(String text, Boolean booleanValue);
}
