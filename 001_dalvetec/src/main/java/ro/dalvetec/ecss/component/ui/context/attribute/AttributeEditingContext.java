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
   * @return The element whose attribute is edited.
   */
  ro.dalvetec.ecss.extensions.api.node.AuthorElement getElement();

  /**
   * Gets the value.
   */
  String getValue();
}
