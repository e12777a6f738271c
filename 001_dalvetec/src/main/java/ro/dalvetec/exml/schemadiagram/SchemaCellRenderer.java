package ro.dalvetec.exml.schemadiagram;

import javax.swing.tree.TreeCellRenderer;

/**
 * The schema cell renderer: draws the nodes of the schema tree and gives their tool tips.
 */
public interface SchemaCellRenderer extends TreeCellRenderer {
  /**
   * Get tool tip.
   * @param userObject The user object.
   * @return The tool tip.
   */
  String getToolTip(Object userObject);
}
