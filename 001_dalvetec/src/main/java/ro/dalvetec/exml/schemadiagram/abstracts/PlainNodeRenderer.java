package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.IdentityHashMap;
import java.util.Map;

import ro.dalvetec.exml.schemadiagram.DiagramColors;
import ro.dalvetec.exml.view.graphics.Ellipse;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.Shape;

/**
 * A plain stand-in for the renderer of the schema diagrams, which is not part of this build: it lays
 * the shown views out as a tree of boxes (a box per node, sized by its label, the child views to its
 * right, one under the other), so that the viewport can scroll to views and find the view at a point,
 * and draws each box with its label, joined to its child views by lines.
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

  /**
   * Paints the box of a laid out view and the lines to its shown child views.
   *
   * @param g The graphics, in the coordinates of the layout.
   * @param view The view.
   */
  public void paintView(Graphics g, SchemaViewBase<T> view) {
    Rectangle box = nodeBounds.get(view.getNode());
    if (box == null) {
      return;
    }
    if (view.isExpanded()) {
      g.setDrawColor(DiagramColors.getIconBorderColor());
      int startX = box.x + box.width;
      int startY = box.y + box.height / 2;
      for (int i = 0; i < view.getChildViewCount(); i++) {
        Rectangle child = nodeBounds.get(view.getChildView(i).getNode());
        if (child != null) {
          int midX = startX + GAP_X / 2;
          int endY = child.y + child.height / 2;
          g.drawLine(startX, startY, midX, startY);
          g.drawLine(midX, startY, midX, endY);
          g.drawLine(midX, endY, child.x, endY);
        }
      }
    }
    paintBox(g, view, box);
  }

  /**
   * Paints the box of a node: a rectangle with its label.
   *
   * @param g The graphics.
   * @param view The view of the node.
   * @param box The box.
   */
  protected void paintBox(Graphics g, SchemaViewBase<T> view, Rectangle box) {
    g.setFillColor(DiagramColors.getPropertyFillColor());
    g.fillRect(box.x, box.y, box.width, box.height);
    g.setDrawColor(DiagramColors.getPropertyBorderColor());
    g.drawRect(box.x, box.y, box.width, box.height);
    paintLabel(g, view.getLabel(false), box.x + PADDING, box, DiagramColors.getDefaultTextColor());
  }

  /**
   * Paints a label in a box, centred on its height.
   *
   * @param g The graphics.
   * @param label The label, may be <code>null</code>.
   * @param x The left of the label.
   * @param box The box.
   * @param color The color of the text.
   */
  protected static void paintLabel(Graphics g, String label, int x, Rectangle box,
      ro.dalvetec.exml.view.graphics.Color color) {
    if (label != null) {
      g.setDrawColor(color);
      g.drawString(label, x, box.y + box.height / 2 + 5);
    }
  }

  /**
   * Fills and outlines a shape.
   *
   * @param g The graphics.
   * @param shape A polygon, an ellipse, or another shape (drawn as its bounds).
   * @param fill The color inside.
   * @param border The color of the outline.
   */
  protected static void paintShape(Graphics g, Shape shape, ro.dalvetec.exml.view.graphics.Color fill,
      ro.dalvetec.exml.view.graphics.Color border) {
    Polygon polygon;
    if (shape instanceof Polygon) {
      polygon = (Polygon) shape;
    } else if (shape instanceof Ellipse) {
      Ellipse e = (Ellipse) shape;
      polygon = new Polygon();
      for (int i = 0; i < 24; i++) {
        double a = 2 * Math.PI * i / 24;
        polygon.addPoint((int) Math.round(e.x + e.width / 2.0 + e.width / 2.0 * Math.cos(a)),
            (int) Math.round(e.y + e.height / 2.0 + e.height / 2.0 * Math.sin(a)));
      }
    } else {
      Rectangle b = shape.getBounds();
      polygon = new Polygon(new int[] {b.x, b.x + b.width, b.x + b.width, b.x},
          new int[] {b.y, b.y, b.y + b.height, b.y + b.height}, 4);
    }
    g.setFillColor(fill);
    g.fillPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
    g.setDrawColor(border);
    g.drawPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
  }
}
