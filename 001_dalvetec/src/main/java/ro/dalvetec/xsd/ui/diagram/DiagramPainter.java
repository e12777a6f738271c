package ro.dalvetec.xsd.ui.diagram;

import javax.swing.ImageIcon;

import ro.dalvetec.exml.view.AwtGraphics;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.RoundedRectangleFactory;
import ro.dalvetec.exml.view.graphics.Shape;
import ro.dalvetec.ui.Icons;

/**
 * Draws the shapes of the boxes and the icons of the schema diagrams.
 */
public final class DiagramPainter {
  /** The diameter of the rounded corners of a property box. */
  private static final int PROPERTY_ARC = 8;

  /** The size of the cut corner of a container box. */
  private static final int CONTAINER_CUT = 6;

  /**
   * Hidden constructor.
   */
  private DiagramPainter() {
    // Static members only.
  }

  /**
   * @param bounds The box.
   * @param roundTopLeft <code>true</code> to round the top left corner.
   * @param roundTopRight <code>true</code> to round the top right corner.
   * @param roundBottomRight <code>true</code> to round the bottom right corner.
   * @param roundBottomLeft <code>true</code> to round the bottom left corner.
   * @return The outline of the box, the corners rounded as asked.
   */
  public static Shape createRectangleShape(Rectangle bounds, boolean roundTopLeft, boolean roundTopRight,
      boolean roundBottomRight, boolean roundBottomLeft) {
    Polygon polygon = new Polygon();
    int r = Math.min(PROPERTY_ARC / 2, Math.min(bounds.width, bounds.height) / 2);
    int right = bounds.x + bounds.width;
    int bottom = bounds.y + bounds.height;
    addCorner(polygon, bounds.x, bounds.y, roundTopLeft ? r : 0, 1, 1, true);
    addCorner(polygon, right, bounds.y, roundTopRight ? r : 0, -1, 1, false);
    addCorner(polygon, right, bottom, roundBottomRight ? r : 0, -1, -1, true);
    addCorner(polygon, bounds.x, bottom, roundBottomLeft ? r : 0, 1, -1, false);
    return polygon;
  }

  /**
   * Adds a corner to an outline: the corner point, or two points cutting it when rounded.
   * @param polygon The outline.
   * @param px The x of the corner.
   * @param py The y of the corner.
   * @param r The size of the cut, 0 for a sharp corner.
   * @param dx The direction towards the inside on the x axis.
   * @param dy The direction towards the inside on the y axis.
   * @param verticalFirst <code>true</code> when the outline reaches the corner along the y axis.
   */
  private static void addCorner(Polygon polygon, int px, int py, int r, int dx, int dy, boolean verticalFirst) {
    if (r == 0) {
      polygon.addPoint(px, py);
    } else if (verticalFirst) {
      polygon.addPoint(px, py + dy * r);
      polygon.addPoint(px + dx * r, py);
    } else {
      polygon.addPoint(px - dx * r, py);
      polygon.addPoint(px, py + dy * r);
    }
  }

  /**
   * @param x The x of the box.
   * @param y The y of the box.
   * @param width The width of the box.
   * @param height The height of the box.
   * @param margin The room left free at the right and bottom of the box.
   * @return The outline of a property box: a rectangle with rounded corners.
   */
  public static Shape createPropertyShape(int x, int y, int width, int height, int margin) {
    return RoundedRectangleFactory.createRoundedPolygon(
        new Rectangle(x, y, width - margin, height - margin), PROPERTY_ARC, true, true);
  }

  /**
   * @param x The x of the box.
   * @param y The y of the box.
   * @param width The width of the box.
   * @param height The height of the box.
   * @param margin The room left free at the right and bottom of the box.
   * @return The outline of a container box (a schema, the definitions): a rectangle with its top
   * right corner cut, as a folder.
   */
  public static Shape createContainerShape(int x, int y, int width, int height, int margin) {
    int w = width - margin;
    int h = height - margin;
    int cut = Math.max(0, Math.min(CONTAINER_CUT, Math.min(w, h) / 2));
    return new Polygon(new int[] {x, x + w - cut, x + w, x + w, x},
        new int[] {y, y, y + cut, y + h, y + h}, 5);
  }

  /**
   * Paints the icon of a definition: a sheet with three lines of text.
   * @param g The graphics.
   * @param x The x of the icon.
   * @param y The y of the icon.
   * @param width The width of the icon.
   * @param height The height of the icon.
   */
  public static void paintDefinitionIcon(Graphics g, int x, int y, int width, int height) {
    Color draw = g.getDrawColor();
    int left = x + width / 4;
    int w = width / 2;
    int top = y + height / 8;
    int h = height - height / 4;
    g.setDrawColor(ro.dalvetec.exml.schemadiagram.DiagramColors.getIconBorderColor());
    g.drawRect(left, top, w, h);
    for (int i = 1; i <= 3; i++) {
      int lineY = top + i * h / 4;
      g.drawLine(left + 2, lineY, left + w - 2, lineY);
    }
    g.setDrawColor(draw);
  }

  /**
   * Paints an image of the program's resources, scaled into the box.
   * @param path The path of the image, such as "/images/Dependencies16.png".
   * @param g The graphics.
   * @param x The x of the box.
   * @param y The y of the box.
   * @param width The width of the box.
   * @param height The height of the box.
   */
  public static void paintImage(String path, Graphics g, int x, int y, int width, int height) {
    ImageIcon icon = Icons.getIcon(path);
    if (icon != null && g instanceof AwtGraphics) {
      ((AwtGraphics) g).getAwtGraphics().drawImage(icon.getImage(), x, y, width, height, null);
    }
  }

  /**
   * Paints the icon of a choice (oneOf, a condition): an octagon with a line that branches in two.
   * @param g The graphics.
   * @param x The x of the icon.
   * @param y The y of the icon.
   * @param width The width of the icon.
   * @param height The height of the icon.
   * @param border The color of the outline.
   * @param fill The color inside.
   * @param inner The color of the branches.
   */
  public static void paintChoiceIcon(Graphics g, int x, int y, int width, int height, Color border, Color fill,
      Color inner) {
    Color draw = g.getDrawColor();
    Color fillCopy = g.getFillColor();
    paintOctagon(g, x, y, width, height, border, fill);
    int cx = x + width / 2;
    int cy = y + height / 2;
    int q = width / 4;
    g.setDrawColor(inner);
    g.drawLine(x + q, cy, cx, cy);
    g.drawLine(cx, cy, x + width - q, y + height / 4 + 1);
    g.drawLine(cx, cy, x + width - q, y + height - height / 4 - 1);
    g.setDrawColor(draw);
    g.setFillColor(fillCopy);
  }

  /**
   * Paints the icon of allOf: an octagon with three stacked lines.
   * @param g The graphics.
   * @param x The x of the icon.
   * @param y The y of the icon.
   * @param width The width of the icon.
   * @param height The height of the icon.
   * @param border The color of the outline and the lines.
   * @param fill The color inside.
   */
  public static void paintAllOfIcon(Graphics g, int x, int y, int width, int height, Color border, Color fill) {
    Color draw = g.getDrawColor();
    Color fillCopy = g.getFillColor();
    paintOctagon(g, x, y, width, height, border, fill);
    int q = width / 4;
    g.setDrawColor(border);
    for (int i = 1; i <= 3; i++) {
      int lineY = y + i * height / 4;
      g.drawLine(x + q, lineY, x + width - q, lineY);
    }
    g.setDrawColor(draw);
    g.setFillColor(fillCopy);
  }

  /**
   * Fills and outlines an octagon inscribed in the box.
   * @param g The graphics.
   * @param x The x of the box.
   * @param y The y of the box.
   * @param width The width of the box.
   * @param height The height of the box.
   * @param border The color of the outline.
   * @param fill The color inside.
   */
  private static void paintOctagon(Graphics g, int x, int y, int width, int height, Color border, Color fill) {
    int w = width - 1;
    int h = height - 1;
    int cx = w * 3 / 10;
    int cy = h * 3 / 10;
    int[] xs = {x + cx, x + w - cx, x + w, x + w, x + w - cx, x + cx, x, x};
    int[] ys = {y, y, y + cy, y + h - cy, y + h, y + h, y + h - cy, y + cy};
    g.setFillColor(fill);
    g.fillPolygon(xs, ys, xs.length);
    g.setDrawColor(border);
    g.drawPolygon(xs, ys, xs.length);
  }
}
