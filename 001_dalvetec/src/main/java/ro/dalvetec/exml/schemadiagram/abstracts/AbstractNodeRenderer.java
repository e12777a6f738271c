package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.Collections;
import java.util.List;
import ro.dalvetec.exml.schemadiagram.DiagramColors;
import ro.dalvetec.exml.schemadiagram.LabelDescriptor;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.Shape;
import ro.dalvetec.xsd.diagram.children.ChildEntry;

/**
 * Renders one kind of node of a schema diagram: the shape of its box, its colors, its icon, its
 * label and its children. The subclasses of a diagram override what their kind draws otherwise.
 *
 * @param <T> The type of the nodes.
 */
public abstract class AbstractNodeRenderer<T> {
  /** The size of the icon of a round (compositor) node, unscaled. */
  protected static final Dimension roundIconSize = new Dimension(20, 20);

  /** The size of the icon of a block (container) node, unscaled. */
  protected static final Dimension blockIconSize = new Dimension(16, 16);

  /** The corner radius of a round (compositor) node. */
  protected static final int roundRadius = 10;

  /** The size of an icon when the renderer gives none. */
  private static final Dimension DEFAULT_ICON_SIZE = new Dimension(16, 16);

  /** The corner radius of a box when the renderer gives none. */
  private static final int DEFAULT_RADIUS = 4;

  /** The diagram the nodes are drawn in. */
  protected final DiagramContext<T> context;

  /**
   * Constructor.
   * @param context The diagram the nodes are drawn in.
   */
  protected AbstractNodeRenderer(DiagramContext<T> context) {
    this.context = context;
  }

  /**
   * @param t The node.
   * @return <code>true</code> when the renderer draws the node as selected.
   */
  protected boolean isSelected(T t) {
    return false;
  }

  /**
   * @return The title of a node that has no name.
   */
  protected String getDefaultTitle() {
    return "";
  }

  /**
   * @param t The node.
   * @param t1 Its parent, may be <code>null</code>.
   * @return The text drawn in the box of the node.
   */
  public abstract String getLabel(T t, T t1);

  /**
   * @param t The node.
   * @return The name label of the node.
   */
  public abstract LabelDescriptor getNameLabel(T t);

  /**
   * @param t The node.
   * @return The identifier drawn beside the name, or <code>null</code>.
   */
  protected abstract String getIdentifier(T t);

  /**
   * @param t The node.
   * @return <code>true</code> when the name of the node is drawn apart from its label.
   */
  protected abstract boolean isNameVisible(T t);

  /**
   * @param t The node.
   * @return The color of the text of the node.
   */
  public abstract Color getTextColor(T t);

  /**
   * @param t The node.
   * @return The children shown under the node.
   */
  public List<ChildEntry> getChildren(T t) {
    return Collections.emptyList();
  }

  /**
   * @param t The node.
   * @return The description of the node (its tooltip), or <code>null</code>.
   */
  public abstract String getDescription(T t);

  /**
   * @param t The node.
   * @return The color the box of the node is filled with.
   */
  public Color getFillColor(T t) {
    return DiagramColors.getPropertyFillColor();
  }

  /**
   * @param t The node.
   * @return The color of the border of the box of the node.
   */
  public Color getBorderColor(T t) {
    return DiagramColors.getPropertyBorderColor();
  }

  /**
   * @param t The node.
   * @return <code>true</code> when the node may be dragged.
   */
  public boolean isDraggable(T t) {
    return false;
  }

  /**
   * @param t The node.
   * @return <code>true</code> when nodes may be dropped on the node.
   */
  public boolean isDropTarget(T t) {
    return false;
  }

  /**
   * @param t The node.
   * @return <code>true</code> when the node is drawn on top of its siblings.
   */
  public boolean isVisibleOnTop(T t) {
    return false;
  }

  /**
   * @param t The node.
   * @return <code>true</code> when the node may be edited in the diagram.
   */
  public boolean isEditable(T t) {
    return false;
  }

  /**
   * @return <code>true</code> when the box of the node has an icon.
   */
  protected boolean isIconVisible() {
    return false;
  }

  /**
   * @param t The node.
   * @param t1 Its parent, may be <code>null</code>.
   * @return The size of the icon of the node, unscaled.
   */
  protected Dimension getIconSize(T t, T t1) {
    return DEFAULT_ICON_SIZE;
  }

  /**
   * Paints the icon of the node; the renderers with an icon override it.
   * @param g The graphics.
   * @param x The x of the icon.
   * @param y The y of the icon.
   * @param width The width of the icon.
   * @param height The height of the icon.
   * @param t The node.
   * @param t1 Its parent, may be <code>null</code>.
   * @param selected <code>true</code> when the node is selected.
   */
  protected void paintIcon(Graphics g, int x, int y, int width, int height, T t, T t1, boolean selected) {
    // No icon.
  }

  /**
   * @return <code>true</code> when the box of the node is round (a compositor).
   */
  protected boolean isRound() {
    return false;
  }

  /**
   * @return The corner radius of the box of the node.
   */
  protected int getRadius() {
    return getDefaultRadius();
  }

  /**
   * @return The corner radius of a box when the renderer gives none.
   */
  protected int getDefaultRadius() {
    return DEFAULT_RADIUS;
  }

  /**
   * @param x The x of the box.
   * @param y The y of the box.
   * @param width The width of the box.
   * @param height The height of the box.
   * @param h The room left free at the right and bottom of the box (for its shadow).
   * @param boxType The kind of box, may be <code>null</code>.
   * @return The outline of the box of the node: a rectangle with the corners of the radius.
   */
  protected Shape createShape(int x, int y, int width, int height, int h, BoxType boxType) {
    return ro.dalvetec.exml.view.graphics.RoundedRectangleFactory.createRoundedPolygon(
        new Rectangle(x, y, width - h, height - h), 2 * getRadius(), true, true);
  }

  /**
   * The outline of a conditional (if/then/else) box: a rectangle with its four corners cut.
   * @param x1 The x of the box.
   * @param y1 The y of the box.
   * @param width The width of the box.
   * @param height The height of the box.
   * @param isNamelessModel The room left free at the right and bottom of the box.
   * @return The conditional shape.
   */
  public static Shape createConditionalShape(int x1, int y1, int width, int height, int isNamelessModel) {
    int w = width - isNamelessModel;
    int h = height - isNamelessModel;
    int cut = Math.max(0, Math.min(h, w) / 4);
    Polygon polygon = new Polygon();
    polygon.addPoint(x1 + cut, y1);
    polygon.addPoint(x1 + w - cut, y1);
    polygon.addPoint(x1 + w, y1 + cut);
    polygon.addPoint(x1 + w, y1 + h - cut);
    polygon.addPoint(x1 + w - cut, y1 + h);
    polygon.addPoint(x1 + cut, y1 + h);
    polygon.addPoint(x1, y1 + h - cut);
    polygon.addPoint(x1, y1 + cut);
    return polygon;
  }
}
