package ro.dalvetec.exml.schemadiagram;

/**
 * The schema cell renderer.
 */
public interface SchemaCellRenderer {
  /**
   * Get tool tip.
   * @param userObject The user object.
   * @return The tool tip.
   */
  String getToolTip(Object userObject);
}
