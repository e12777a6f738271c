package ro.dalvetec.ecss.component.ui.context.attribute;

/**
 * The attribute editing context.
 */
public interface AttributeEditingContext {
  /**
   * Gets the attribute q name.
   */
  String getAttributeQName();

  /**
   * Gets the element.
   */
  Object getElement();

  /**
   * Gets the value.
   */
  String getValue();
}
