package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import ro.dalvetec.ecss.component.ui.outline.view.OutlineView;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.dita.mapeditor.MapSearchPanel;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver.KeyInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.edit.LockState;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.EditorLoadContext;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.Refreshable;
import ro.dalvetec.ui.application.ApplicationTree;

/**
 * The tree of a DITA map that the map manager's actions work on: a Swing tree (selection, paths,
 * expansion, its tree model) that also answers about the map's nodes, keys and state.
 */
public abstract class DitaActionContext extends ApplicationTree implements OutlineView {
  /**
   * Add map listener.
   */
  public abstract void addMapListener(MapSearchPanel mapSearchPanel);

  /**
   * Adds a listener refreshed when the selection in the map tree changes.
   *
   * @param listener The listener.
   */
  public abstract void addSelectionListener(Refreshable listener);

  /**
   * Can select next.
   */
  public abstract boolean canSelectNext(URL url);

  /**
   * Can select previous.
   */
  public abstract boolean canSelectPrevious(URL url);

  /**
   * Edit href.
   */
  public abstract void editHref(AuthorNode authorNode, String text);

  /**
   * Find nodes.
   */
  public abstract List<AuthorNode> findNodes(ArrayList<URL> arrayList, Object value);

  /**
   * Gets the author access.
   */
  public abstract LockState getAuthorAccess();

  /**
   * Gets the author component.
   */
  public abstract LockState getAuthorComponent();

  /**
   * Gets the checked out local url.
   */
  public abstract String getCheckedOutLocalUrl();

  /**
   * Gets the conditions filter.
   */
  public abstract ConditionsDocumentListener getConditionsFilter();

  /**
   * Gets the conditions handler of the map: the profiling conditions of its document type and the
   * styles of the conditions met in the map (the map manager takes it as both).
   *
   * @return The conditions handler.
   */
  public abstract ProfilingConditionsStyler getConditionsHandler();

  /**
   * Gets the document controller.
   */
  public abstract AuthorDocumentControllerImpl getDocumentController();

  /**
   * Gets the map model.
   */
  public abstract Object getMapModel();

  /**
   * Gets the map tree controller.
   */
  public abstract MapTreeController getMapTreeController();

  /**
   * Gets the map tree model.
   */
  public abstract TreeModel getMapTreeModel();

  /**
   * Gets the next selection node.
   */
  public abstract AuthorNode getNextSelectionNode(URL url);

  /**
   * Gets the path resolver.
   */
  public abstract TreeNodeSource getPathResolver();

  /**
   * Gets the previous selection node.
   */
  public abstract AuthorNode getPreviousSelectionNode(URL url);

  /**
   * Gets the selected nodes.
   */
  public abstract AuthorNode[] getSelectedNodes(boolean flag);

  /**
   * Gets the selection count.
   */
  public abstract int getSelectionCount(URL url);

  /**
   * Gets the selection description.
   */
  public abstract String getSelectionDescription(URL url);

  /**
   * Gets the tree model.
   */
  public abstract MapTreeModel getTreeModel();

  /**
   * @return The context the map of the tree was loaded in.
   */
  public abstract EditorLoadContext getLoadContext();

  /**
   * Gets the tree node source.
   */
  public abstract TreeNodeSource getTreeNodeSource();

  /**
   * Has check out info.
   */
  public abstract boolean hasCheckOutInfo();

  /**
   * Tells if checked out.
   */
  public abstract boolean isCheckedOut();

  /**
   * Tells if map dirty.
   */
  public abstract boolean isMapDirty();

  /**
   * Tells if root map known.
   */
  public abstract boolean isRootMapKnown();

  /**
   * Open url.
   */
  public abstract void openUrl(URL url, Object value);

  /**
   * Refresh nodes.
   */
  public abstract void refreshNodes(AuthorNode[] authorNodes);

  /**
   * Select in tree.
   */
  public abstract void selectInTree(URL url, Object value);

  /**
   * Select location.
   */
  public abstract boolean selectLocation(URL url, KeyInfo keyInfo);

  /**
   * Select paths.
   */
  public abstract void selectPaths(TreePath[] treePaths);

  /**
   * Select template.
   */
  public abstract void selectTemplate(EditorTemplate editorTemplate);

  /**
   * Sets the map dirty.
   */
  public abstract void setMapDirty(boolean flag);

  /**
   * Sets the map label.
   */
  public abstract void setMapLabel(Object value);
}
