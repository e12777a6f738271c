package ro.dalvetec.ui.table.group;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the cells of a {@link GroupTable}, and the rows of its groups.
 */
public interface GroupColumnRenderer extends TableCellRenderer {

  /**
   * @param tree         The tree of the groups.
   * @param value        The value.
   * @param isSelected   <code>true</code> if selected.
   * @param expanded     <code>true</code> if expanded.
   * @param isLeaf       <code>true</code> for a leaf.
   * @param row          The row.
   * @param hasFocus     <code>true</code> if focused.
   * @param column       The column.
   * @param isDragParent <code>true</code> for the row of a group.
   * @param level        The level of the row.
   * @return The component.
   */
  Component getGroupCellRendererComponent(JTree tree, Object value, boolean isSelected,
      boolean expanded, boolean isLeaf, int row, boolean hasFocus, int column,
      boolean isDragParent, int level);
}
