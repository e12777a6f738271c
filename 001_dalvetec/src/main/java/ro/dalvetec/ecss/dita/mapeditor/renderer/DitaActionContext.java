package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.dita.mapeditor.MapSearchPanel;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver.KeyInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.edit.LockState;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The dita action context.
 */
public interface DitaActionContext {
  /**
   * Add map listener.
   */
  void addMapListener(MapSearchPanel mapSearchPanel);

  /**
   * Add selection listener.
   */
  void addSelectionListener(Object value);

  /**
   * Add tree selection listener.
   */
  void addTreeSelectionListener(TreeSelectionListener treeSelectionListener);

  /**
   * Can select next.
   */
  boolean canSelectNext(URL uRL);

  /**
   * Can select previous.
   */
  boolean canSelectPrevious(URL uRL);

  /**
   * Collapse path.
   */
  void collapsePath(TreePath treePath);

  /**
   * Edit href.
   */
  void editHref(AuthorNode authorNode, String text);

  /**
   * Find nodes.
   */
  List<AuthorNode> findNodes(ArrayList<URL> arrayList, Object value);

  /**
   * Gets the author access.
   */
  LockState getAuthorAccess();

  /**
   * Gets the author component.
   */
  LockState getAuthorComponent();

  /**
   * Gets the checked out local url.
   */
  String getCheckedOutLocalUrl();

  /**
   * Gets the conditions filter.
   */
  ConditionsDocumentListener getConditionsFilter();

  /**
   * Gets the conditions handler.
   */
  ConditionsDocumentListener getConditionsHandler();

  /**
   * Gets the document controller.
   */
  AuthorDocumentControllerImpl getDocumentController();

  /**
   * Gets the location on screen.
   */
  Point getLocationOnScreen();

  /**
   * Gets the map model.
   */
  Object getMapModel();

  /**
   * Gets the map tree controller.
   */
  MapTreeController getMapTreeController();

  /**
   * Gets the map tree model.
   */
  TreeModel getMapTreeModel();

  /**
   * Gets the model.
   */
  TreeNodeSource getModel();

  /**
   * Gets the next selection node.
   */
  AuthorNode getNextSelectionNode(URL uRL);

  /**
   * Gets the path bounds.
   */
  Rectangle getPathBounds(TreePath treePath);

  /**
   * Gets the path resolver.
   */
  TreeNodeSource getPathResolver();

  /**
   * Gets the previous selection node.
   */
  AuthorNode getPreviousSelectionNode(URL uRL);

  /**
   * Gets the selected nodes.
   */
  AuthorNode[] getSelectedNodes(boolean flag);

  /**
   * Gets the selection count.
   */
  int getSelectionCount();

  /**
   * Gets the selection count.
   */
  int getSelectionCount(URL uRL);

  /**
   * Gets the selection description.
   */
  String getSelectionDescription(URL uRL);

  /**
   * Gets the selection model.
   */
  DitaActionContext getSelectionModel();

  /**
   * Gets the selection path.
   */
  TreePath getSelectionPath();

  /**
   * Gets the selection paths.
   */
  TreePath[] getSelectionPaths();

  /**
   * Gets the selection rows.
   */
  int[] getSelectionRows();

  /**
   * Gets the tree model.
   */
  MapTreeModel getTreeModel();

  /**
   * Gets the tree node source.
   */
  TreeNodeSource getTreeNodeSource();

  /**
   * Has check out info.
   */
  boolean hasCheckOutInfo();

  /**
   * Tells if checked out.
   */
  boolean isCheckedOut();

  /**
   * Tells if map dirty.
   */
  boolean isMapDirty();

  /**
   * Tells if root map known.
   */
  boolean isRootMapKnown();

  /**
   * Tells if showing.
   */
  boolean isShowing();

  /**
   * Open url.
   */
  void openUrl(URL uRL, Object value);

  /**
   * Refresh nodes.
   */
  void refreshNodes(AuthorNode[] authorNodes);

  /**
   * Remove tree selection listener.
   */
  void removeTreeSelectionListener(TreeSelectionListener treeSelectionListener);

  /**
   * Request focus.
   */
  void requestFocus();

  /**
   * Select in tree.
   */
  void selectInTree(URL uRL, Object value);

  /**
   * Select location.
   */
  boolean selectLocation(URL uRL, KeyInfo keyInfo);

  /**
   * Select paths.
   */
  void selectPaths(TreePath[] treePaths);

  /**
   * Select template.
   */
  void selectTemplate(EditorTemplate editorTemplate);

  /**
   * Sets the cursor.
   */
  void setCursor(Object value);

  /**
   * Sets the map dirty.
   */
  void setMapDirty(boolean flag);

  /**
   * Sets the map label.
   */
  void setMapLabel(Object value);

  /**
   * Sets the selection paths.
   */
  void setSelectionPaths(TreePath[] treePaths);
}
