package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.IdentityHashMap;
import java.util.Map;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * A plain stand-in for the renderer of the schema diagrams, which is not part of this build: it lays
 * the shown views out as a tree of boxes (a box per node, sized by its label, the child views to its
 * right, one under the other), so that the viewport can scroll to views and find the view at a point.
 * It draws nothing.
 *
 * @param <T> The type of the schema nodes.
 */
public class PlainNodeRenderer<T> implements NodeRenderer<T> {
  /** The width of a character of a label. */
  private static final int CHAR_WIDTH = 7;
  /** The height of a box. */
  private static final int BOX_HEIGHT = 20;
  /** The least width of a box. */
  private static final int MIN_BOX_WIDTH = 40;
  /** The horizontal padding inside a box, on each side. */
  private static final int PADDING = 6;
  /** The horizontal space between a box and its child views. */
  private static final int GAP_X = 30;
  /** The vertical space between sibling views. */
  private static final int GAP_Y = 10;

  /** The box of each node laid out. */
  private final Map<T, Rectangle> nodeBounds = new IdentityHashMap<>();
  /** The bounds of the child views of each node laid out. */
  private final Map<T, Rectangle> childrenBounds = new IdentityHashMap<>();

  /**
   * Lays a view and the shown views below it out, giving each its bounds.
   *
   * @param view The view.
   * @param x The left of the view.
   * @param y The top of the view.
   * @return The bounds of the view, its child views included.
   */
  public Rectangle layout(SchemaViewBase<T> view, int x, int y) {
    String label = view.getLabel(false);
    int width = Math.max(MIN_BOX_WIDTH, (label != null ? label.length() : 0) * CHAR_WIDTH + 2 * PADDING);
    Rectangle box = new Rectangle(x, y, width, BOX_HEIGHT);
    Rectangle bounds = box;
    Rectangle children = null;
    if (view.isExpanded()) {
      int childY = y;
      for (int i = 0; i < view.getChildViewCount(); i++) {
        Rectangle child = layout(view.getChildView(i), x + width + GAP_X, childY);
        children = children == null ? child : children.union(child);
        childY = child.y + child.height + GAP_Y;
      }
      if (children != null) {
        bounds = box.union(children);
      }
    }
    nodeBounds.put(view.getNode(), box);
    if (children != null) {
      childrenBounds.put(view.getNode(), children);
    } else {
      childrenBounds.remove(view.getNode());
    }
    view.updateBounds(this, null, bounds);
    return bounds;
  }

  /**
   * @see NodeRenderer#getNodeBounds(java.lang.Object)
   */
  @Override
  public Rectangle getNodeBounds(T node) {
    return nodeBounds.get(node);
  }

  /**
   * @return <code>null</code>: the boxes have no decorations.
   */
  @Override
  public NodeDecoration getNodeDecoration(T node) {
    return null;
  }

  /**
   * @see NodeRenderer#getChildrenBounds(java.lang.Object)
   */
  @Override
  public Rectangle getChildrenBounds(T node) {
    return childrenBounds.get(node);
  }

  /**
   * @return <code>null</code>: the boxes show no properties.
   */
  @Override
  public ViewRendererLayout getRendererLayout(T node) {
    return null;
  }

  /**
   * @return The box of the node: the box shows only the label.
   */
  @Override
  public Rectangle getTextBounds(T node) {
    return nodeBounds.get(node);
  }

  /**
   * @return <code>null</code>: the boxes show no icons.
   */
  @Override
  public Rectangle getGoToReferenceRect(T node) {
    return null;
  }

  /**
   * @return <code>null</code>: the boxes show no icons.
   */
  @Override
  public Rectangle getGoToSchemaIconRect(T node) {
    return null;
  }

  /**
   * @return <code>null</code>: the boxes show no annotations.
   */
  @Override
  public Rectangle getAnnotationBounds(T node) {
    return null;
  }
}
