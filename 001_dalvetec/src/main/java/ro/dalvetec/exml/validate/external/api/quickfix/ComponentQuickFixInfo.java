package ro.dalvetec.exml.validate.external.api.quickfix;

import java.util.Set;

/**
 * The component quick fix info.
 */
public class ComponentQuickFixInfo {
  /** The insert position. */
  private InsertPosition insertPosition;
  /** The component name. */
  private String componentName;
  /** The available components. */
  private Set<String> availableComponents;
  /** The attribute value. */
  private String attributeValue;
  /** The attribute name. */
  private String attributeName;
  /** The component index. */
  private int componentIndex;

  /**
   * Constructor.
   * @param componentName The name of the missing component.
   * @param attributeName The attribute that refers to it.
   * @param attributeValue The whole value of that attribute.
   * @param componentIndex Where the name starts in the value.
   * @param insertPosition Where a new component is inserted.
   * @param availableComponents The names of the components that exist.
   */
  public ComponentQuickFixInfo(String componentName, String attributeName, String attributeValue,
      int componentIndex, InsertPosition insertPosition, Set<String> availableComponents) {
    this.componentName = componentName;
    this.attributeName = attributeName;
    this.attributeValue = attributeValue;
    this.componentIndex = componentIndex;
    this.insertPosition = insertPosition;
    this.availableComponents = availableComponents;
  }

  /**
   * Get component name.
   * @return The component name.
   */
  public String getComponentName() {
    return componentName;
  }

  /**
   * Get insert position.
   * @return The insert position.
   */
  public InsertPosition getInsertPosition() {
    return insertPosition;
  }

  /**
   * Get available components.
   * @return The available components.
   */
  public Set<String> getAvailableComponents() {
    return availableComponents;
  }

  /**
   * Get attribute value.
   * @return The attribute value.
   */
  public String getAttributeValue() {
    return attributeValue;
  }

  /**
   * Get attribute name.
   * @return The attribute name.
   */
  public String getAttributeName() {
    return attributeName;
  }

  /**
   * Get component index.
   * @return The component index.
   */
  public int getComponentIndex() {
    return componentIndex;
  }
}
