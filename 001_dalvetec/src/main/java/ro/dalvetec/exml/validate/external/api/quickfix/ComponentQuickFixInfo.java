package ro.dalvetec.exml.validate.external.api.quickfix;

import java.util.Set;

/**
 * The component quick fix info.
 */
public class ComponentQuickFixInfo {
  /** The text. */
  private String text;
  /** The text2. */
  private String text2;
  /** The text3. */
  private String text3;
  /** The value. */
  private int value;
  /** The insert position. */
  private InsertPosition insertPosition;
  /** The set. */
  private Set<String> set;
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
   * @param text The text.
   * @param text2 The text2.
   * @param text3 The text3.
   * @param value The value.
   * @param insertPosition The insert position.
   * @param set The set.
   */
  public ComponentQuickFixInfo(String text, String text2, String text3, int value, InsertPosition insertPosition, Set<String> set) {
    this.text = text;
    this.text2 = text2;
    this.text3 = text3;
    this.value = value;
    this.insertPosition = insertPosition;
    this.set = set;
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
