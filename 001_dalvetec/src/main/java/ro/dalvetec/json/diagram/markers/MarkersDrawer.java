package ro.dalvetec.json.diagram.markers;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;

/**
 * Draws the markers that a drag shows over the JSON schema diagram (where the dragged nodes would
 * go), on top of the views, until the drag ends.
 */
public class MarkersDrawer {

  /**
   * The color of the markers.
   */
  private static final Color MARKER_COLOR = Color.COLOR_RED_DARKER;

  /**
   * The marked areas, in viewport coordinates.
   */
  private final List<Rectangle> markers = new ArrayList<>();

  /**
   * @param viewport The viewport the markers are drawn on; it paints them after its views.
   */
  public MarkersDrawer(AbstractSchemaViewport<?> viewport) {
    // The viewport calls paintMarkers with its own graphics, so nothing of it is kept here.
  }

  /**
   * Marks an area of the diagram.
   *
   * @param area The area, in viewport coordinates.
   */
  public void addMarker(Rectangle area) {
    markers.add(area);
  }

  /**
   * Removes all the markers.
   */
  public void clearMarkers() {
    markers.clear();
  }

  /**
   * Draws the markers.
   *
   * @param g The graphics of the viewport.
   */
  public void paintMarkers(Graphics g) {
    if (!markers.isEmpty()) {
      g.setDrawColor(MARKER_COLOR);
      g.setStroke(2, 0);
      for (Rectangle m : markers) {
        g.drawRect(m.x, m.y, m.width, m.height);
      }
    }
  }
}
