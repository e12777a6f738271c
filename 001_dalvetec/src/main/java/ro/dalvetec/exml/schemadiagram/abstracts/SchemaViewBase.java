package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * A view of a schema node: a node of the tree of views that a schema diagram shows. The child
 * views are built from the context's tree model when the view is first expanded; a view adds itself
 * to its parent's child views when it is created.
 *
 * @param <T> The type of the schema nodes.
 */
public class SchemaViewBase<T> implements SchemaView<T>, View {
  /** The answer of {@link ExpandConfirmation#askToContinue()} that stops the expansion. */
  private static final int EXPAND_STOP = 1;
  /** The answer of {@link ExpandConfirmation#askToContinue()} that goes on without asking again. */
  private static final int EXPAND_UNTIL_FINISHED = 2;
  /** After how many expanded views "Expand all" asks whether to go on. */
  private static final int EXPAND_CONFIRMATION_STEP = 1000;

  /** The schema node of the view. */
  protected final T node;
  /** The parent view, <code>null</code> for the root. */
  protected final SchemaViewBase<T> parentView;
  /** The context shared by the views of the diagram. */
  protected final NodeViewContext<T> context;
  /** The child views, <code>null</code> until they are built. */
  protected List<SchemaViewBase<T>> childViews;
  /** The editor open on the view, or <code>null</code>. */
  protected Object activeEditor;
  /** <code>true</code> if the view is expanded. */
  protected boolean expandedState;
  /** <code>true</code> if the layout of the view must be computed again. */
  private boolean invalid = true;
  /** <code>true</code> for a view that was just created by an edit. */
  private boolean initial;
  /** <code>true</code> if the view is shown. */
  private boolean displayed = true;
  /** <code>true</code> if the header of the view is shown. */
  private boolean headerVisible = true;
  /** The bounds given to the view by the last layout. */
  private Rectangle bounds;
  /** The bounds of the box of the node, from the renderer. */
  private Rectangle rendererBounds;
  /** Where the renderer placed the properties in the box, from the renderer. */
  private ViewRendererLayout rendererLayout;
  /** The bounds of the text of the node, from the renderer. */
  private Rectangle textBounds;
  /** The bounds of the "go to definition" icon, from the renderer. */
  private Rectangle goToReferenceRect;
  /** The bounds of the "go to schema" icon, from the renderer. */
  private Rectangle goToSchemaIconRect;
  /** The bounds of the annotation, from the renderer. */
  private Rectangle annotationBounds;

  /**
   * Creates the view and adds it to the child views of its parent.
   *
   * @param node The schema node.
   * @param parentView The parent view, <code>null</code> for the root.
   * @param context The context shared by the views of the diagram.
   */
  public SchemaViewBase(T node, SchemaViewBase<T> parentView, NodeViewContext<T> context) {
    this.node = node;
    this.parentView = parentView;
    this.context = context;
    this.expandedState = false;
    if (parentView != null) {
      if (parentView.childViews == null) {
        parentView.childViews = new ArrayList<>();
      }
      parentView.childViews.add(this);
    }
  }

  /**
   * Creates the child view of a node, if the node is a child of this view's node.
   *
   * @param childNode The child node.
   * @return <code>true</code> if a view was added.
   */
  protected boolean addChildView(T childNode) {
    boolean added = false;
    if (context.getTreeModel().getIndexOfChild(node, childNode) != -1) {
      new SchemaViewBase<>(childNode, this, context);
      added = true;
    }
    return added;
  }

  /**
   * Builds the child views from the tree model, if they are not built.
   */
  private void ensureChildViews() {
    if (childViews == null) {
      childViews = new ArrayList<>();
      TreeModel model = context.getTreeModel();
      int count = model.getChildCount(node);
      for (int i = 0; i < count; i++) {
        @SuppressWarnings("unchecked")
        T child = (T) model.getChild(node, i);
        addChildView(child);
      }
    }
  }

  /**
   * @return The schema node of the view.
   */
  @Override
  public T getNode() {
    return node;
  }

  /**
   * @return The schema component of the view: its node.
   */
  public T getSchemaObject() {
    return node;
  }

  /**
   * @return The view's node as a tree node (its user object is the node), as the views that
   *         follow the diagram's selection read it.
   */
  public DefaultMutableTreeNode getModel() {
    return new DefaultMutableTreeNode(node, false);
  }

  /**
   * @return The parent view, <code>null</code> for the root.
   */
  @Override
  public SchemaViewBase<T> getParentView() {
    return parentView;
  }

  /**
   * @return The context shared by the views of the diagram.
   */
  public NodeViewContext<T> getContext() {
    return context;
  }

  /**
   * @return The context shared by the views of the diagram.
   */
  public NodeViewContext<T> getRecord() {
    return context;
  }

  /**
   * @return The number of child views built so far.
   */
  public int getChildViewCount() {
    return childViews != null ? childViews.size() : 0;
  }

  /**
   * @param i The index.
   * @return The child view at the index, among those built so far.
   */
  public SchemaViewBase<T> getChildView(int i) {
    return childViews.get(i);
  }

  /**
   * @return The number of child views (built from the model if needed).
   */
  @Override
  public int getChildCount() {
    ensureChildViews();
    return childViews.size();
  }

  /**
   * @param i The index.
   * @return The child view at the index (built from the model if needed).
   */
  @Override
  public SchemaViewBase<T> getChildAt(int i) {
    ensureChildViews();
    return childViews.get(i);
  }

  /**
   * @return The child views (built from the model if needed).
   */
  @Override
  public List<SchemaView<T>> getChildren() {
    ensureChildViews();
    return Collections.unmodifiableList(childViews);
  }

  /**
   * @return <code>true</code> if the node of the view has children in the model.
   */
  public boolean hasChildren() {
    return context.getTreeModel().getChildCount(node) > 0;
  }

  /**
   * Discards the child views; they are built again from the model when needed.
   */
  @Override
  public void resetChildViews() {
    childViews = null;
    setInvalid(true);
  }

  /**
   * @return The name of the view: the text of its node.
   */
  public String getViewName() {
    return String.valueOf(node);
  }

  /**
   * @param truncate <code>true</code> to shorten too long labels.
   * @return The label of the view.
   */
  public String getLabel(boolean truncate) {
    return getViewName();
  }

  /**
   * @return The names of the views from the root view down to this one, separated by "/": it
   * tells the view, and the root view's tells the diagram, apart.
   */
  public String getIdentifier() {
    return parentView != null ? parentView.getIdentifier() + "/" + getViewName() : getViewName();
  }

  /**
   * @return The views of the child nodes, in their order; <code>null</code> before they are built.
   */
  public List<SchemaViewBase<T>> getChildViews() {
    return childViews;
  }

  /**
   * @return The label of the view.
   */
  @Override
  public String getLabel() {
    return getLabel(false);
  }

  /**
   * @return <code>true</code> if the view may not be expanded or collapsed.
   */
  protected boolean isLocked() {
    return false;
  }

  /**
   * @return <code>true</code> if the view is drawn as a leaf.
   */
  protected boolean isLeaf() {
    return !hasChildren();
  }

  /**
   * @return <code>true</code> if the view contains other entities.
   */
  public boolean isComposite() {
    return false;
  }

  /**
   * @return <code>true</code> if the entity of the view is optional.
   */
  public boolean isOptional() {
    return false;
  }

  /**
   * @return <code>true</code> if the view is a starting point of the diagram.
   */
  protected boolean isStartingPoint() {
    return false;
  }

  /**
   * @return The tooltip of the view, or <code>null</code>.
   */
  public TooltipContent getTooltip() {
    return null;
  }

  /**
   * @return <code>true</code> if the view may be edited.
   */
  protected boolean isEditable() {
    return activeEditor == null && context.isEditingEnabled();
  }

  /**
   * @return <code>true</code> if the child views may be discarded when the view collapses.
   */
  protected boolean canCollectChildren() {
    return true;
  }

  /**
   * @return <code>true</code> if the view is expanded when it is shown.
   */
  public boolean isExpandedByDefault() {
    return false;
  }

  /**
   * Stores the bounds given to the view by the layout; the layout is then up to date.
   *
   * @param nodeRenderer The renderer of the nodes.
   * @param g The graphics.
   * @param currentRect The bounds of the view.
   */
  protected void updateBounds(NodeRenderer<T> nodeRenderer, Graphics g, Rectangle currentRect) {
    this.bounds = currentRect;
    this.rendererBounds = nodeRenderer.getNodeBounds(node);
    this.rendererLayout = nodeRenderer.getRendererLayout(node);
    this.textBounds = nodeRenderer.getTextBounds(node);
    this.goToReferenceRect = nodeRenderer.getGoToReferenceRect(node);
    this.goToSchemaIconRect = nodeRenderer.getGoToSchemaIconRect(node);
    this.annotationBounds = nodeRenderer.getAnnotationBounds(node);
    this.invalid = false;
  }

  /**
   * @return The bounds of the box of the node, from the last layout, or <code>null</code>.
   */
  public Rectangle getRendererBounds() {
    return rendererBounds;
  }

  /**
   * @return Where the renderer placed the properties in the box, or <code>null</code>.
   */
  public ViewRendererLayout getRendererLayout() {
    return rendererLayout;
  }

  /**
   * @return The bounds of the text of the node, or <code>null</code>.
   */
  public Rectangle getTextBounds() {
    return textBounds;
  }

  /**
   * @return The bounds of the "go to definition" icon, or <code>null</code>.
   */
  public Rectangle getGoToReferenceRect() {
    return goToReferenceRect;
  }

  /**
   * @return The bounds of the "go to schema" icon, or <code>null</code>.
   */
  public Rectangle getGoToSchemaIconRect() {
    return goToSchemaIconRect;
  }

  /**
   * @return The bounds of the annotation, or <code>null</code>.
   */
  public Rectangle getAnnotationBounds() {
    return annotationBounds;
  }

  /**
   * @return The bounds given to the view by the last layout, or <code>null</code>.
   */
  public Rectangle getBounds() {
    return bounds;
  }

  /**
   * Marks the layout of the view as changed; an invalid view invalidates its ancestors.
   *
   * @param flag <code>true</code> when the layout must be computed again.
   */
  @Override
  public void setInvalid(boolean flag) {
    this.invalid = flag;
    if (flag) {
      if (parentView != null) {
        parentView.setInvalid(true);
      } else {
        context.viewChanged();
      }
    }
  }

  /**
   * @return <code>true</code> if the layout of the view must be computed again.
   */
  public boolean isInvalid() {
    return invalid;
  }

  /**
   * @param initial <code>true</code> for a view that was just created by an edit.
   */
  public void setInitial(boolean initial) {
    this.initial = initial;
  }

  /**
   * @param displayed <code>true</code> if the view is shown.
   */
  public void setDisplayed(boolean displayed) {
    this.displayed = displayed;
  }

  /**
   * @return <code>true</code> if the view is shown.
   */
  public boolean isDisplayed() {
    return displayed;
  }

  /**
   * @param headerVisible <code>true</code> to show the header of the view.
   */
  public void setHeaderVisible(boolean headerVisible) {
    this.headerVisible = headerVisible;
  }

  /**
   * @return <code>true</code> if the view shows no header.
   */
  @Override
  public boolean isHeaderless() {
    return !headerVisible;
  }

  /**
   * @return <code>true</code> if the view is expanded.
   */
  @Override
  public boolean isExpanded() {
    return expandedState;
  }

  /**
   * @return <code>true</code> if an ancestor view shows the same node.
   */
  @Override
  public boolean isRecursive() {
    boolean recursive = false;
    for (SchemaViewBase<T> v = parentView; v != null; v = v.parentView) {
      if (v.node == node) {
        recursive = true;
        break;
      }
    }
    return recursive;
  }

  /**
   * @return <code>true</code> if an ancestor view shows the same node.
   */
  @Override
  public boolean isCircularReference() {
    return isRecursive();
  }

  /**
   * Expands or collapses the view, unless it is locked.
   *
   * @param flag <code>true</code> to expand.
   */
  @Override
  public void setExpanded(boolean flag) {
    if (!isLocked()) {
      if (flag) {
        expand();
      } else {
        collapse(false);
      }
    }
  }

  /**
   * Expands the view, building its child views.
   */
  public void expand() {
    expandedState = true;
    ensureChildViews();
    setInvalid(true);
  }

  /**
   * Collapses the view and its child views.
   *
   * @param collectChildren <code>true</code> to discard the child views, where the view allows it.
   */
  public void collapse(boolean collectChildren) {
    expandedState = false;
    collapseChildViews();
    if (collectChildren && canCollectChildren()) {
      childViews = null;
    }
    setInvalid(true);
  }

  /**
   * Collapses the child views.
   */
  protected void collapseChildViews() {
    for (int i = 0; i < getChildViewCount(); i++) {
      getChildView(i).collapse(false);
    }
  }

  /**
   * Collapses the view and all the views below it.
   */
  public void collapseAll() {
    for (int i = 0; i < getChildViewCount(); i++) {
      getChildView(i).collapseAll();
    }
    collapse(false);
  }

  /**
   * Expands the view and all the views below it, except the recursive ones. Every
   * {@value #EXPAND_CONFIRMATION_STEP} views the confirmation is asked whether to go on.
   *
   * @param expandConfirmation Asked whether to go on.
   */
  public void expandAll(ExpandConfirmation expandConfirmation) {
    List<SchemaViewBase<T>> toExpand = new ArrayList<>();
    toExpand.add(this);
    int expanded = 0;
    boolean ask = true;
    while (!toExpand.isEmpty()) {
      SchemaViewBase<T> view = toExpand.remove(0);
      if (!view.isRecursive() && !view.isLocked()) {
        view.expand();
        expanded++;
        for (int i = 0; i < view.getChildViewCount(); i++) {
          toExpand.add(view.getChildView(i));
        }
        if (ask && expanded % EXPAND_CONFIRMATION_STEP == 0 && !toExpand.isEmpty()) {
          int answer = expandConfirmation.askToContinue();
          if (answer == EXPAND_STOP) {
            break;
          } else if (answer == EXPAND_UNTIL_FINISHED) {
            ask = false;
          }
        }
      }
    }
  }
}
