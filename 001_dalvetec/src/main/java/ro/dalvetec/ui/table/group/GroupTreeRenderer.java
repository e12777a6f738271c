package ro.dalvetec.ui.table.group;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the rows of the groups of a table (a label with the value of the group).
 */
public class GroupTreeRenderer {

  /** The table. */
  private final JTable table;
  /** The label. */
  private final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

  /**
   * @param table The table.
   */
  public GroupTreeRenderer(JTable table) {
    this.table = table;
  }

  /**
   * @param tree         The tree of the groups, may be null.
   * @param value        The value of the group.
   * @param isSelected   <code>true</code> if selected.
   * @param expanded     <code>true</code> if expanded.
   * @param isLeaf       <code>true</code> for a leaf.
   * @param row          The row.
   * @param hasFocus     <code>true</code> if focused.
   * @param column       The column.
   * @param isDragParent <code>true</code> for the row of a group.
   * @param level        The level of the row (indents the label).
   * @return The component.
   */
  public Component getGroupCellRendererComponent(JTree tree, Object value, boolean isSelected,
      boolean expanded, boolean isLeaf, int row, boolean hasFocus, int column,
      boolean isDragParent, int level) {
    JTree t = tree != null ? tree : new JTree();
    Component c = renderer.getTreeCellRendererComponent(t, value, isSelected, expanded, isLeaf,
        row, hasFocus);
    renderer.setFont(table.getFont().deriveFont(java.awt.Font.BOLD));
    renderer.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 16 * Math.max(0, level), 0, 0));
    if (isSelected) {
      renderer.setBackgroundSelectionColor(table.getSelectionBackground());
      renderer.setTextSelectionColor(table.getSelectionForeground());
    }
    return c;
  }
}
