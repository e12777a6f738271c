package ro.dalvetec.exml.editor.newfile;

import java.awt.Color;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.FilterField;

/**
 * A tree that a filter field filters (see the tree filter field factory). The other members are
 * those of the Swing tree it is.
 */
public interface FilterableTree {

  /**
   * Shows only the nodes matching a filter and selects the best match.
   *
   * @param filter The filter text, may hold wildcards.
   * @param keepSelection <code>true</code> to keep the selected node when it is still shown.
   */
  void filter(String filter, boolean keepSelection);

  /**
   * @param filterField The filter field that filters the tree.
   */
  void setFilterField(FilterField filterField);

  /**
   * @return The background color of the tree.
   */
  Color getBackground();

  /**
   * @return The selected path, <code>null</code> for none.
   */
  TreePath getSelectionPath();

  /**
   * @param path A path to scroll to, may be <code>null</code>.
   */
  void scrollPathToVisible(TreePath path);

  /**
   * @return The model of the nodes shown.
   */
  TreeModel getModel();

  /**
   * Asks for the keyboard focus.
   */
  void requestFocus();

  /**
   * @param row The row to select.
   */
  void setSelectionRow(int row);
}
