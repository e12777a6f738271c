package ro.dalvetec.ecss.conditions;

/**
 * Finds the profiling style that the options give a condition value.
 */
public class AttributeStyleLookup {
  /**
   * @param value The value.
   * @param attributeName The condition attribute.
   * @param groupName The group attribute of the value, <code>null</code> for a plain value.
   * @param documentType The document type name.
   * @return The style, <code>null</code> when none.
   */
  public static ProfilingAttributeStylePO findStyle(String value, String attributeName,
      String groupName, String documentType) {
    return DocumentTypeStyleCache.getAttributeStyle(documentType, attributeName, groupName, value);
  }
}
