package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import ro.dalvetec.exml.schemadiagram.abstracts.tree.TreeComponent;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.exml.validate.scanners.json.JSONSchemaVersion;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.ViewEvent;
import ro.dalvetec.exml.view.ViewKeyEvent;
import ro.dalvetec.exml.view.ViewMouseAdapter;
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
public abstract class AbstractSchemaViewport<T> implements TreeComponent<T> {
  /** The json schema undo manager. */
  private JSONSchemaUndoManager jsonSchemaUndoManager;
  /** The j sontree model. */
  private JSONTreeModel jSONTreeModel;
  /** The view record. */
  private ScenarioPropertySource<SchemaNode> viewRecord;
  /** The markers drawer. */
  private MarkersDrawer markersDrawer;
  /** The scale factor. */
  protected double scaleFactor = 1;
  /** The font. */
  private Font font;
  /** The root view padding. */
  private int rootViewPadding;
  /** The bounds of the views as last laid out, at scale 1. */
  private Rectangle size;
  /** The host component. */
  protected HostComponentBase hostComponent;
  /** Told of the mouse events on the diagram. */
  private final List<ViewMouseAdapter> mouseListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
  /** The renderer of the nodes; set by the renderer of the diagram, not part of this build. */
  protected NodeRenderer<T> viewRenderer;
  /** The renderer of the text values; set by the renderer of the diagram, not part of this build. */
  protected Object textValRenderer;
  /** The rectangle of the "magic X" marker: the horizontal place kept while moving up and down. */
  protected Rectangle magicXRectangle;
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
  /** <code>true</code> to scroll to the header of a view rather than to the whole view. */
  protected boolean scrollToHeader = true;
  /** <code>true</code> to keep the root view in the centre of the viewport. */
  private boolean centerRootViewOnScreen;
  /** The messages of the diagram. */
  protected static final Translator messages = I18nSupport.getTranslator();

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
    // One view at a time, unless the diagram allows more.
    return false;
  }

  /**
   * Get expanded path indices.
   * @param rootView The root view.
   * @return The index paths, from the root view, of the expanded views below it.
   */
  @Override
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
  @Override
  public boolean getSelectedPathsContainRecursiveViews() {
    boolean recursive = false;
    for (SchemaView<T> view : selectionModel) {
      if (view.isRecursive()) {
        recursive = true;
        break;
      }
    }
    return recursive;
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
  @Override
  public List<List<T>> getSelectedPaths() {
    List<List<T>> paths = new ArrayList<>();
    for (SchemaView<T> view : selectionModel) {
      paths.add(getComponentPathToView(view));
    }
    return paths;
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
  @Override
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
   * Searches the view of a path of nodes, from the root view down.
   * @param path The nodes, from the root node.
   * @param buildViews <code>true</code> to build the child views not built yet.
   * @param closest <code>true</code> to return the deepest view found when the whole path is not,
   * <code>false</code> to return <code>null</code> then.
   * @return The view of the last node of the path.
   */
  public SchemaView<T> getViewForNodePath(T[] path, boolean buildViews, boolean closest) {
    SchemaViewBase<T> view = null;
    if (originalRootView != null && path.length > 0 && originalRootView.getNode() == path[0]) {
      view = originalRootView;
      for (int i = 1; i < path.length && view != null; i++) {
        SchemaViewBase<T> next = null;
        int count = buildViews ? view.getChildCount() : view.getChildViewCount();
        for (int j = 0; j < count && next == null; j++) {
          SchemaViewBase<T> child = view.getChildView(j);
          if (child.getNode() == path[i]) {
            next = child;
          }
        }
        if (next == null && !closest) {
          view = null;
        } else if (next == null) {
          break;
        } else {
          view = next;
        }
      }
    }
    return view;
  }

  /**
   * @param view A view.
   * @return The views from the root view to the view; empty for <code>null</code>.
   */
  public List<SchemaView<T>> getPathToView(SchemaView<T> view) {
    List<SchemaView<T>> path = new ArrayList<>();
    for (SchemaView<T> v = view; v != null; v = v.getParentView()) {
      path.add(0, v);
    }
    return path;
  }

  /**
   * Expands the views of a path.
   * @param path The views, from the root down.
   */
  public void expandPath(SchemaView<T>[] path) {
    for (SchemaView<T> view : path) {
      view.setExpanded(true);
    }
  }

  /**
   * Selects the view of a path of nodes, expanding the views above it.
   * @param path The nodes, from the root node.
   */
  public void setSelectionPath(T[] path) {
    SchemaView<T> view = getViewForNodePath(path, true, false);
    if (view != null) {
      List<SchemaView<T>> viewPath = getPathToView(view.getParentView());
      @SuppressWarnings("unchecked")
      SchemaView<T>[] toExpand = viewPath.toArray(new SchemaView[viewPath.size()]);
      expandPath(toExpand);
    }
    selectionModel.select(view);
  }

  /**
   * Rebuilds the views of changed nodes, searching the built views from a view down.
   * @param view The view to search from.
   * @param depth The depth of the view below the view the search started from.
   * @param nodes The changed nodes.
   */
  protected void invalidate(SchemaViewBase<T> view, int depth, T[] nodes) {
    boolean changed = false;
    for (T n : nodes) {
      if (view.getNode() == n) {
        changed = true;
        break;
      }
    }
    if (changed) {
      boolean expanded = view.isExpanded();
      view.resetChildViews();
      if (expanded) {
        view.expand();
      }
    } else {
      for (int i = 0; i < view.getChildViewCount(); i++) {
        invalidate(view.getChildView(i), depth + 1, nodes);
      }
    }
  }

  /**
   * Forgets the horizontal place kept while moving up and down.
   */
  protected void resetMagicX() {
    magicXRectangle = null;
  }

  /**
   * Clears the west and east markers of the "magic X". The markers are drawn by the renderer of the
   * diagram, which is not part of this build: they are forgotten with the magic X.
   */
  protected void clearWestEastMagicMarkers() {
    resetMagicX();
  }

  /**
   * @return The root view of the diagram.
   */
  @Override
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
    // The plain views draw no "go to schema" icon; the diagrams that draw one record it.
  }

  /**
   * Gives the focus to the component that hosts the diagram.
   */
  public void requestFocus() {
    if (hostComponent != null) {
      hostComponent.requestFocusFor(hostComponent);
    }
  }

  /**
   * A drag of views of this diagram ended. The plain diagram keeps its nodes (the diagrams that
   * move them remove them here) and repaints without the drop markers.
   * @param sourceComponent The source component.
   * @param dropAccepted The drop accepted.
   * @param dropOperationSucceed The drop operation succeed.
   * @param draggedBeans The dragged beans.
   */
  public void sourceDropEnded(Object sourceComponent, boolean dropAccepted, boolean dropOperationSucceed, List<List<SchemaNode>> draggedBeans) {
    if (hostComponent != null) {
      // The drop markers of the drag are gone.
      hostComponent.repaintHost();
    }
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
    ensureLayout();
    if (originalRootView == null || !(viewRenderer instanceof PlainNodeRenderer)) {
      return;
    }
    java.awt.geom.AffineTransform transform = null;
    if (g instanceof ro.dalvetec.exml.view.AwtGraphics && scaleFactor != 1) {
      java.awt.Graphics2D g2 = ((ro.dalvetec.exml.view.AwtGraphics) g).getAwtGraphics();
      transform = g2.getTransform();
      g2.scale(scaleFactor, scaleFactor);
    }
    paintView(g, originalRootView);
    if (transform != null) {
      ((ro.dalvetec.exml.view.AwtGraphics) g).getAwtGraphics().setTransform(transform);
    }
  }

  /**
   * Paints a shown view and the shown views below it.
   * @param g The graphics, unscaled.
   * @param view The view.
   */
  private void paintView(Graphics g, SchemaViewBase<T> view) {
    if (!view.isDisplayed()) {
      return;
    }
    ((PlainNodeRenderer<T>) viewRenderer).paintView(g, view);
    if (view.isExpanded()) {
      for (int i = 0; i < view.getChildViewCount(); i++) {
        paintView(g, view.getChildView(i));
      }
    }
  }

  /**
   * @param viewRenderer The renderer that lays the views out and draws them.
   */
  public void setViewRenderer(NodeRenderer<T> viewRenderer) {
    this.viewRenderer = viewRenderer;
    if (originalRootView != null) {
      originalRootView.setInvalid(true);
    }
  }

  /**
   * Get tooltip text.
   * @param xPoint The x point.
   * @param yPoint The y point.
   * @param internal The internal.
   * @return The label of the view at the point, <code>null</code> when there is none.
   */
  public String getTooltipText(int xPoint, int yPoint, boolean internal) {
    SchemaViewBase<T> view = viewToView(xPoint, yPoint);
    return view != null ? view.getLabel() : null;
  }

  /**
   * A press on a view selects it; with Shift or the command key, where several views may be
   * selected, it is added to the selection (or taken from it when selected). A press that opens the
   * contextual menu on a selected view keeps the selection. The event is consumed when it hit a
   * view.
   * @param e The mouse event, in the viewport (scaled).
   */
  public void mouseEvent(ViewMouseEvent e) {
    for (ViewMouseAdapter listener : mouseListeners) {
      listener.handleMouseEvent(e);
    }
    if (e.getState() == ViewEvent.PRESSED && !e.isConsumed()) {
      SchemaViewBase<T> view = viewToView(e.getX(), e.getY());
      if (view != null) {
        List<SchemaView<T>> selected = selectionModel.getSelectedViews();
        if ((e.isShiftPressed() || e.isCommandPressed()) && allowsMultipleSelection()) {
          List<SchemaView<T>> views = new ArrayList<>(selected);
          if (!views.remove(view)) {
            views.add(view);
          }
          selectionModel.setSelection(views, views.contains(view) ? view : null);
        } else if (!(e.isPopupTrigger() && selected.contains(view))) {
          selectionModel.select(view);
        }
        e.consume();
      }
    }
  }

  /**
   * @param listener Told of each mouse event on the diagram, before the diagram handles it.
   */
  public void addMouseListener(ViewMouseAdapter listener) {
    mouseListeners.add(listener);
  }

  /**
   * Is expand area.
   * @param x The x.
   * @param y The y.
   * @return The expand area.
   */
  public boolean isExpandArea(int x, int y) {
    // The plain views draw no expand icon.
    return false;
  }

  /**
   * A key the diagram did not take. The plain diagram binds no keys of its own, so it is left to
   * the host.
   *
   * @param e The key event.
   */
  public void keyEvent(ViewKeyEvent e) {
    // No key bindings here: the diagrams handle their keys before calling this.
  }

  /**
   * Set scale factor.
   * @param scaleFactor The scale factor.
   */
  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  /**
   * @return The scale the diagram is drawn at (1 for 100%).
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * @param area An area of the viewport (scaled).
   * @return <code>true</code> when a shown view lies, even in part, in the area.
   */
  public boolean containsView(Rectangle area) {
    ensureLayout();
    return originalRootView != null && intersects(originalRootView, (int) (area.x / scaleFactor),
        (int) (area.y / scaleFactor), (int) (area.width / scaleFactor), (int) (area.height / scaleFactor));
  }

  /**
   * @param view A view.
   * @param x The x of the area, unscaled.
   * @param y The y of the area, unscaled.
   * @param width The width of the area, unscaled.
   * @param height The height of the area, unscaled.
   * @return <code>true</code> when the view or a shown view below it lies, even in part, in the area.
   */
  private boolean intersects(SchemaViewBase<T> view, int x, int y, int width, int height) {
    Rectangle b = view.getBounds();
    if (!view.isDisplayed() || b == null) {
      return false;
    }
    if (b.x < x + width && x < b.x + b.width && b.y < y + height && y < b.y + b.height) {
      return true;
    }
    if (view.isExpanded()) {
      for (int i = 0; i < view.getChildViewCount(); i++) {
        if (intersects(view.getChildView(i), x, y, width, height)) {
          return true;
        }
      }
    }
    return false;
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
   * @return The size of the diagram as shown: its views laid out, scaled.
   */
  public Rectangle getSize() {
    ensureLayout();
    return size == null ? new Rectangle(0, 0, 0, 0)
        : new Rectangle(0, 0, (int) Math.ceil(size.width * scaleFactor), (int) Math.ceil(size.height * scaleFactor));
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
  public Rectangle viewToRectangle(SchemaView<T> viewToPrint) {
    ensureLayout();
    Rectangle rect = null;
    if (viewToPrint instanceof SchemaViewBase) {
      Rectangle b = ((SchemaViewBase<T>) viewToPrint).getBounds();
      if (b != null) {
        rect = new Rectangle((int) (b.x * scaleFactor), (int) (b.y * scaleFactor),
            (int) (b.width * scaleFactor), (int) (b.height * scaleFactor));
      }
    }
    return rect;
  }

  /**
   * Lays the views out again if they changed. The diagram's renderer is not part of this build: the
   * plain stand-in renderer lays them out when no other renderer was set.
   */
  protected void ensureLayout() {
    if (viewRenderer == null) {
      viewRenderer = new PlainNodeRenderer<>();
    }
    if (originalRootView != null && originalRootView.isInvalid()
        && viewRenderer instanceof PlainNodeRenderer) {
      size = ((PlainNodeRenderer<T>) viewRenderer).layout(originalRootView, 0, 0);
    }
  }

  /**
   * @param view A view.
   * @return The box of the view's own node (its header), in the viewport (scaled); the whole view
   * when the renderer gave no box.
   */
  public Rectangle viewHeaderToRectangle(SchemaView<T> view) {
    ensureLayout();
    Rectangle rect = null;
    if (view instanceof SchemaViewBase && ((SchemaViewBase<T>) view).getRendererBounds() != null) {
      Rectangle b = ((SchemaViewBase<T>) view).getRendererBounds();
      rect = new Rectangle((int) (b.x * scaleFactor), (int) (b.y * scaleFactor),
          (int) (b.width * scaleFactor), (int) (b.height * scaleFactor));
    } else {
      rect = viewToRectangle(view);
    }
    return rect;
  }

  /**
   * @param x The x of a point, in the viewport (scaled).
   * @param y The y of the point, in the viewport (scaled).
   * @return The view at the point if it repeats the node of an ancestor, else <code>null</code>.
   */
  public SchemaViewBase<T> getCircularRefView(int x, int y) {
    SchemaViewBase<T> view = viewToView(x, y);
    return view != null && view.isCircularReference() ? view : null;
  }

  /**
   * @param x The x of a point, in the viewport (scaled).
   * @param y The y of the point, in the viewport (scaled).
   * @return <code>true</code> if the point is over the annotation of the view there.
   */
  public boolean isAnnotationArea(int x, int y) {
    SchemaViewBase<T> view = viewToView(x, y);
    Rectangle a = view != null ? view.getAnnotationBounds() : null;
    int ux = (int) (x / scaleFactor);
    int uy = (int) (y / scaleFactor);
    return a != null && ux >= a.x && uy >= a.y && ux < a.x + a.width && uy < a.y + a.height;
  }

  /**
   * The deepest shown view at a point of the viewport.
   * @param x The x of the point, in the viewport (scaled).
   * @param y The y of the point, in the viewport (scaled).
   * @return The view, or <code>null</code>.
   */
  public SchemaViewBase<T> viewToView(int x, int y) {
    ensureLayout();
    return originalRootView != null
        ? viewAt(originalRootView, (int) (x / scaleFactor), (int) (y / scaleFactor)) : null;
  }

  /**
   * @param view A view.
   * @param x The x, unscaled.
   * @param y The y, unscaled.
   * @return The deepest shown view below the view (or the view) whose bounds hold the point.
   */
  private SchemaViewBase<T> viewAt(SchemaViewBase<T> view, int x, int y) {
    SchemaViewBase<T> found = null;
    Rectangle b = view.getBounds();
    if (view.isDisplayed() && b != null && x >= b.x && y >= b.y && x < b.x + b.width
        && y < b.y + b.height) {
      found = view;
      if (view.isExpanded()) {
        for (int i = 0; i < view.getChildViewCount(); i++) {
          SchemaViewBase<T> inChild = viewAt(view.getChildView(i), x, y);
          if (inChild != null) {
            found = inChild;
            break;
          }
        }
      }
    }
    return found;
  }

  /**
   * @param view A view.
   * @return The indices of the views from the root view down to the view, the first one 0 for the
   * root view itself (as the JSON viewport's getViewForIndexPath and expandPathIndices read them);
   * <code>null</code> for a view that is not below the root view.
   */
  public int[] getViewIndexPath(SchemaView<T> view) {
    List<SchemaView<T>> path = getPathToView(view);
    int[] indices = null;
    if (!path.isEmpty() && path.get(0) == originalRootView) {
      indices = new int[path.size()];
      for (int i = 1; i < path.size(); i++) {
        indices[i] = path.get(i - 1).getChildren().indexOf(path.get(i));
      }
    }
    return indices;
  }

  /**
   * @param center <code>true</code> to keep the root view in the centre of the viewport.
   */
  public void setCenterRootViewOnScreen(boolean center) {
    this.centerRootViewOnScreen = center;
  }

  /**
   * @return The visible part of the viewport.
   */
  public Rectangle getVisibleRect() {
    return hostComponent.getViewportBounds();
  }

  /**
   * Scrolls the viewport so that a rectangle is visible.
   * @param rect The rectangle, in the viewport (scaled).
   */
  public void scrollRectToVisible(Rectangle rect) {
    hostComponent.scrollRectToVisible(rect);
  }

  /**
   * Scrolls the viewport so that a view is visible.
   * @param view The view.
   * @param animate <code>true</code> to scroll smoothly; the host scrolls in one step.
   */
  public void scrollViewToVisible(SchemaView<T> view, boolean animate) {
    Rectangle rect = scrollToHeader ? viewHeaderToRectangle(view) : viewToRectangle(view);
    if (rect != null) {
      scrollRectToVisible(rect);
    }
  }

  /**
   * Lays the views out again and repaints.
   */
  public void recomputeLayout() {
    if (originalRootView != null) {
      originalRootView.setInvalid(true);
    }
  }
  /**
   * Get selected view.
   * @return The lead view of the selection, or <code>null</code>.
   */
  public SchemaViewBase<T> getSelectedView() {
    return selectionModel.getSelection();
  }

  /**
   * The name that an image of a view is saved under.
   * @param viewToSave The view to save.
   * @return The name of the view, <code>null</code> if it has none.
   */
  public static String getSelID(SchemaViewBase viewToSave) {
    return viewToSave.getViewName();
  }
}
