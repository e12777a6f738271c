package ro.dalvetec.ecss.imagemap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.Shape;

/**
 * An area of an image map: its place among the areas, its shape and its link. The areas of a map
 * are created by {@link #createAreas(ImageMapModel, Rectangle)}.
 */
public class ImageMapAreaFactory {
  /**
   * The index of the area in its map.
   */
  private final int layer;

  /**
   * The shape name, lower case: rect, circle, poly or default.
   */
  private final String shapeName;

  /**
   * The coordinates, as written.
   */
  private final String coords;

  /**
   * The link of the area, may be <code>null</code>.
   */
  private final String href;

  /**
   * The bounds of the image, that a default area covers.
   */
  private Rectangle imageBounds = new Rectangle(0, 0, 0, 0);

  /**
   * Constructor.
   *
   * @param layer The index of the area in its map.
   * @param shapeName The shape name; empty or <code>null</code> means a rectangle.
   * @param coords The coordinates, separated by commas or spaces.
   * @param href The link of the area, may be <code>null</code>.
   */
  ImageMapAreaFactory(int layer, String shapeName, String coords, String href) {
    this.layer = layer;
    String name = shapeName != null ? shapeName.trim().toLowerCase() : "";
    this.shapeName = name.isEmpty() ? "rect" : name;
    this.coords = coords;
    this.href = href;
  }

  /**
   * The areas of an image map whose shape can be built, in map order. An area with an unknown
   * shape or coordinates that do not fit it is left out.
   *
   * @param imageMapModel The image map.
   * @param rectangle The bounds of the image, covered by the areas of the default shape.
   * @return The areas.
   */
  public static List<ImageMapAreaFactory> createAreas(ImageMapModel imageMapModel,
      Rectangle rectangle) {
    List<ImageMapAreaFactory> areas = new ArrayList<>();
    for (ImageMapAreaFactory area : imageMapModel.getAreas()) {
      area.imageBounds = rectangle;
      if (area.getShape(area.getShapeExtension()) != null) {
        areas.add(area);
      }
    }
    return areas;
  }

  /**
   * @return The index of the area in its map.
   */
  public int getOriginalLayer() {
    return layer;
  }

  /**
   * The shape of the area, in the pixels of the image.
   *
   * @param shapeExtension The data of the area.
   * @return A {@link Rectangle}, {@link Circle} or {@link Polygon}; <code>null</code> when the
   * shape is unknown or the coordinates do not fit it.
   */
  public Shape getShape(ShapeExtension shapeExtension) {
    if ("default".equals(shapeName)) {
      return new Rectangle(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
    }
    int[] c = parseCoords(coords);
    if (c == null) {
      return null;
    }
    switch (shapeName) {
      case "rect":
      case "rectangle":
        return c.length == 4 ? new Rectangle(Math.min(c[0], c[2]), Math.min(c[1], c[3]),
            Math.abs(c[2] - c[0]), Math.abs(c[3] - c[1])) : null;
      case "circle":
        return c.length == 3 ? new Circle(c[0], c[1], c[2]) : null;
      case "poly":
      case "polygon":
        if (c.length < 6 || c.length % 2 != 0) {
          return null;
        }
        Polygon polygon = new Polygon();
        for (int i = 0; i < c.length; i += 2) {
          polygon.addPoint(c[i], c[i + 1]);
        }
        return polygon;
      default:
        return null;
    }
  }

  /**
   * @return The data of the area: its link under "href" when it has one.
   */
  public ShapeExtension getShapeExtension() {
    Map<String, Object> data = new LinkedHashMap<>();
    if (href != null) {
      data.put("href", href);
    }
    Map<String, Object> attributes = Collections.unmodifiableMap(data);
    return () -> attributes;
  }

  /**
   * @param coords Integers separated by commas or spaces, may be <code>null</code>.
   * @return The integers (decimals are truncated), <code>null</code> if one is not a number.
   */
  private static int[] parseCoords(String coords) {
    if (coords == null || coords.trim().isEmpty()) {
      return null;
    }
    String[] parts = coords.trim().split("[\\s,]+");
    int[] values = new int[parts.length];
    try {
      for (int i = 0; i < parts.length; i++) {
        values[i] = (int) Double.parseDouble(parts[i]);
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return values;
  }
}
