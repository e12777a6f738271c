package ro.dalvetec.exml.project;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import ro.dalvetec.ui.action.ActionSupport;

/**
 * The project constants.
 */
public interface ProjectConstants {
  /**
   * Start editing at path.
   * @param path The path.
   */
  void startEditingAtPath(TreePath path);

  /**
   * Update ui.
   */
  void updateUI();

  /**
   * Get node text.
   * @param o The o.
   * @return The node text.
   */
  String getNodeText(Object o);

  /**
   * Set model.
   * @param model The model.
   */
  void setModel(TreeModel model);

  /**
   * Get action support.
   * @return The action support.
   */
  ActionSupport getActionSupport();

  /**
   * Is drag and drop enabled.
   * @return The drag and drop enabled.
   */
  boolean isDragAndDropEnabled();

  /**
   * Get drop action.
   * @param activePath The active path.
   * @param location The location.
   * @return The drop action.
   */
  int getDropAction(TreePath activePath, Point location);

  /**
   * Get transfer objects.
   * @param paths The paths.
   * @return The transfer objects.
   */
  Object[] getTransferObjects(TreePath[] paths);

  /**
   * Get selected urls.
   * @param paths The paths.
   * @return The selected urls.
   */
  List<URL> getSelectedUrls(TreePath[] paths);

  /**
   * Get action.
   * @param menuID The menu id.
   * @param menuItemID The menu item id.
   * @return The action.
   */
  AbstractAction getAction(String menuID, String menuItemID);

  /**
   * Get invokes stop cell editing.
   * @return The invokes stop cell editing.
   */
  boolean getInvokesStopCellEditing();

  /**
   * Remove missing paths.
   * @param missingPaths The missing paths.
   */
  void removeMissingPaths(TreePath[] missingPaths);

  /**
   * Process mouse motion event.
   * @param e The e.
   */
  void processMouseMotionEvent(MouseEvent e);

  /**
   * Is auto drag enabled.
   * @return The auto drag enabled.
   */
  boolean isAutoDragEnabled();

  /**
   * Process mouse event.
   * @param e The e.
   */
  void processMouseEvent(MouseEvent e);
}
