package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import ro.dalvetec.exml.validate.scanners.json.JSONSchemaVersion;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.ViewKeyEvent;
import ro.dalvetec.exml.view.ViewMouseEvent;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.markers.MarkersDrawer;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * The abstract schema viewport.
 */
public abstract class AbstractSchemaViewport<T> {
  /** The json schema undo manager. */
  private JSONSchemaUndoManager jsonSchemaUndoManager;
  /** The j sontree model. */
  private JSONTreeModel jSONTreeModel;
  /** The selected paths contain recursive views. */
  private boolean selectedPathsContainRecursiveViews;
  /** The view record. */
  private ScenarioPropertySource<SchemaNode> viewRecord;
  /** The selected paths. */
  private List<List<SchemaNode>> selectedPaths;
  /** The markers drawer. */
  private MarkersDrawer markersDrawer;
  /** The scale factor. */
  private double scaleFactor;
  /** The font. */
  private Font font;
  /** The root view padding. */
  private int rootViewPadding;
  /** The size. */
  private Rectangle size;
  /** The host component. */
  private HostComponentBase hostComponent;
  /** The schema version. */
  private JSONSchemaVersion schemaVersion;
  /** The selection of views. */
  protected final SchemaSelectionModel<T> selectionModel = new SchemaSelectionModel<>();
  /** The tree model of the schema nodes shown. */
  protected TreeModel treeModel;
  /** The root view of the diagram. */
  protected SchemaViewBase<T> originalRootView;
  /** <code>true</code> if the diagram may not be edited. */
  protected boolean readOnly;

  /**
   * Get json schema undo manager.
   * @return The json schema undo manager.
   */
  public JSONSchemaUndoManager getJsonSchemaUndoManager() {
    return jsonSchemaUndoManager;
  }

  /**
   * Get jsontree model.
   * @return The jsontree model.
   */
  public JSONTreeModel getJSONTreeModel() {
    return jSONTreeModel;
  }

  /**
   * Allows multiple selection.
   * @return The allows multiple selection.
   */
  protected boolean allowsMultipleSelection() {
    // W6 TODO
    return false;
  }

  /**
   * Get expanded path indices.
   * @param rootView The root view.
   * @return The index paths, from the root view, of the expanded views below it.
   */
  public List<int[]> getExpandedPathIndices(SchemaView<T> rootView) {
    List<int[]> paths = new ArrayList<>();
    if (rootView instanceof SchemaViewBase) {
      collectExpandedPaths((SchemaViewBase<T>) rootView, new int[0], paths);
    }
    return paths;
  }

  /**
   * Adds the index paths of the expanded views below a view (built views only).
   * @param view The view.
   * @param path The index path of the view.
   * @param paths The paths found.
   */
  private void collectExpandedPaths(SchemaViewBase<T> view, int[] path, List<int[]> paths) {
    for (int i = 0; i < view.getChildViewCount(); i++) {
      SchemaViewBase<T> child = view.getChildView(i);
      if (child.isExpanded()) {
        int[] childPath = java.util.Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = i;
        paths.add(childPath);
        collectExpandedPaths(child, childPath, paths);
      }
    }
  }

  /**
   * Get selected paths contain recursive views.
   * @return The selected paths contain recursive views.
   */
  public boolean getSelectedPathsContainRecursiveViews() {
    return selectedPathsContainRecursiveViews;
  }

  /**
   * Get view record.
   * @return The view record.
   */
  public ScenarioPropertySource<SchemaNode> getViewRecord() {
    return viewRecord;
  }

  /**
   * Get selected paths.
   * @return The selected paths.
   */
  public List<List<SchemaNode>> getSelectedPaths() {
    return selectedPaths;
  }

  /**
   * Get component path to view.
   * @param view The view.
   * @return The component path to view.
   */
  public List<T> getComponentPathToView(SchemaView<T> view) {
    List<T> path = new ArrayList<>();
    for (SchemaView<T> v = view; v != null; v = v.getParentView()) {
      path.add(0, v.getNode());
    }
    return path;
  }

  /**
   * Searches, from a view down, the first view of a node.
   * @param view The view to search from.
   * @param n The node.
   * @param checkDeep <code>true</code> to search also the child views not built yet (they are built),
   * <code>false</code> to search only the views built so far.
   * @return The view of the node, or <code>null</code>.
   */
  public SchemaView<T> getViewForNode(SchemaView<T> view, T n, boolean checkDeep) {
    SchemaView<T> found = null;
    if (view != null) {
      if (view.getNode() == n) {
        found = view;
      } else if (checkDeep || !(view instanceof SchemaViewBase)) {
        if (!view.isRecursive()) {
          int count = view.getChildCount();
          for (int i = 0; i < count && found == null; i++) {
            found = getViewForNode(view.getChildAt(i), n, true);
          }
        }
      } else {
        SchemaViewBase<T> base = (SchemaViewBase<T>) view;
        for (int i = 0; i < base.getChildViewCount() && found == null; i++) {
          found = getViewForNode(base.getChildView(i), n, false);
        }
      }
    }
    return found;
  }

  /**
   * @return The root view of the diagram.
   */
  public SchemaViewBase<T> getRootView() {
    return originalRootView;
  }

  /**
   * @return The tree model of the schema nodes shown.
   */
  public TreeModel getTreeModel() {
    return treeModel;
  }

  /**
   * Enable expand to default.
   * @return The enable expand to default.
   */
  public abstract boolean enableExpandToDefault();

  /**
   * Set show go to schema icon.
   * @param isShow The is show.
   * @param recompute The recompute.
   */
  public void setShowGoToSchemaIcon(boolean isShow, boolean recompute) {
    // W6 TODO
  }

  /**
   * Request focus.
   */
  public void requestFocus() {
    // W6 TODO
  }

  /**
   * Source drop ended.
   * @param sourceComponent The source component.
   * @param dropAccepted The drop accepted.
   * @param dropOperationSucceed The drop operation succeed.
   * @param draggedBeans The dragged beans.
   */
  public void sourceDropEnded(Object sourceComponent, boolean dropAccepted, boolean dropOperationSucceed, List<List<SchemaNode>> draggedBeans) {
    // W6 TODO
  }

  /**
   * Get markers drawer.
   * @return The markers drawer.
   */
  public MarkersDrawer getMarkersDrawer() {
    return markersDrawer;
  }

  /**
   * Paint.
   * @param g The g.
   * @param l The l.
   */
  public void paint(Graphics g, Rectangle l) {
    // W6 TODO
  }

  /**
   * Get tooltip text.
   * @param xPoint The x point.
   * @param yPoint The y point.
   * @param internal The internal.
   * @return The tooltip text.
   */
  public String getTooltipText(int xPoint, int yPoint, boolean internal) {
    // W6 TODO
    return null;
  }

  /**
   * Mouse event.
   * @param e The e.
   */
  public void mouseEvent(ViewMouseEvent e) {
    // W6 TODO
  }

  /**
   * Is expand area.
   * @param x The x.
   * @param y The y.
   * @return The expand area.
   */
  public boolean isExpandArea(int x, int y) {
    // W6 TODO
    return false;
  }

  /**
   * Key event.
   * @param e The e.
   */
  public void keyEvent(ViewKeyEvent e) {
    // W6 TODO
  }

  /**
   * Set scale factor.
   * @param scaleFactor The scale factor.
   */
  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  /**
   * Set font.
   * @param newF The new f.
   */
  public void setFont(Font newF) {
    this.font = newF;
  }

  /**
   * Get root view padding.
   * @return The root view padding.
   */
  public int getRootViewPadding() {
    return rootViewPadding;
  }

  /**
   * Get size.
   * @return The size.
   */
  public Rectangle getSize() {
    return size;
  }

  /**
   * Set host component.
   * @param hostComponent The host component.
   */
  public void setHostComponent(HostComponentBase hostComponent) {
    this.hostComponent = hostComponent;
  }

  /**
   * Is root node.
   * @param n The node.
   * @return <code>true</code> if the node is the root of the tree model.
   */
  public boolean isRootNode(Object n) {
    return treeModel != null && n != null && n == treeModel.getRoot();
  }

  /**
   * Get schema version.
   * @return The schema version.
   */
  public JSONSchemaVersion getSchemaVersion() {
    return schemaVersion;
  }

  /**
   * Get selection model.
   * @return The selection model.
   */
  public SchemaSelectionModel<T> getSelectionModel() {
    return selectionModel;
  }

  /**
   * View to rectangle.
   * @param viewToPrint The view to print.
   * @return The view to rectangle.
   */
  public Rectangle viewToRectangle(SchemaViewBase viewToPrint) {
    // W6 TODO
    return null;
  }

  /**
   * Get selected view.
   * @return The lead view of the selection, or <code>null</code>.
   */
  public SchemaViewBase<T> getSelectedView() {
    return selectionModel.getSelection();
  }

  /**
   * Get sel id.
   * @param viewToSave The view to save.
   * @return The sel id.
   */
  public static String getSelID(SchemaViewBase viewToSave) {
    // W6 TODO
    return null;
  }
}
