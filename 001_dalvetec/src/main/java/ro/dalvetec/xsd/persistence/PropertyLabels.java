package ro.dalvetec.xsd.persistence;

/**
 * The labels the options show for the schema components and their properties that the diagram
 * can show: made from their IDs, e.g. "complexType" gives "Complex Type", "minOccurs" gives
 * "Min Occurs".
 */
public final class PropertyLabels {

  /**
   * Private constructor.
   */
  private PropertyLabels() {
  }

  /**
   * @param componentId The ID of a schema component.
   * @return Its label.
   */
  public static String getComponentLabel(String componentId) {
    return toLabel(componentId);
  }

  /**
   * @param componentId The ID of the schema component the property belongs to.
   * @param propertyId The ID of the property.
   * @return The label of the property.
   */
  public static String getPropertyLabel(String componentId, String propertyId) {
    return toLabel(propertyId);
  }

  /**
   * @param id An ID in camel case, with hyphens or underscores.
   * @return Its words, each starting with a capital letter.
   */
  private static String toLabel(String id) {
    if (id == null) {
      return "";
    }
    StringBuilder label = new StringBuilder();
    boolean wordStart = true;
    for (int i = 0; i < id.length(); i++) {
      char c = id.charAt(i);
      if (c == '-' || c == '_' || c == ' ') {
        wordStart = true;
        continue;
      }
      if (Character.isUpperCase(c) && i > 0 && Character.isLowerCase(id.charAt(i - 1))) {
        wordStart = true;
      }
      if (wordStart && label.length() > 0) {
        label.append(' ');
      }
      label.append(wordStart ? Character.toUpperCase(c) : c);
      wordStart = false;
    }
    return label.toString();
  }
}
