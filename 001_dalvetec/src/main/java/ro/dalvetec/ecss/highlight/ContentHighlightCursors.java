package ro.dalvetec.ecss.highlight;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.dnd.DragSource;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.layout.CursorUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * This class keeps the custom cursors for the content highlight mode.
 */
public class ContentHighlightCursors {

  /**
   * Cached version of the cursor.
   */
  private static Cursor cachedCursor = null;

  /**
   * Cache the last color used for icon color.
   */
  private static ro.dalvetec.exml.view.graphics.Color lastHighlightColor = null;

  /**
   * Construct a new cursor for content highlight mode.
   * <p>The cursor is rebuilt when the highlight color changes.
   * @return The cursor for content highlight mode.
   */
  public static Cursor createCursor(AuthorComponent4 component) {
    Cursor highlightCursor = null;
    // Returns null while the controller is not ready.
    if (component.getController().isReady()) {
      // The no-drop cursor shows that the selected range cannot take a highlight. It is not
      // cached.
      if (ContentHighlightManager.getContentHighlightColor() != null
          && component.getSelectionModel().hasSelection()
          && !EditPermission.isDropAllowed(
              component.getController(),
              component.getController().getDocumentModel(),
              component.getSelectionStart(),
              component.getSelectionEnd())) {
        highlightCursor = DragSource.DefaultCopyNoDrop;
      } else {
        // One cursor is cached for all components and rebuilt only when the highlight color
        // changes.
        if (cachedCursor == null
            || !Equaler.verifyEquals(lastHighlightColor, ContentHighlightManager.getContentHighlightColor())) {
          // Cached cursor valid only for a specific highlight color.

          // The original image; no highlight color applied.
          ImageIcon icon = null;
          if (PlatformDetector.isMacOS()) {
            String path = "/images/CursorHighlightMac.png";
            icon = Icons.getIcon(path, true, false, true, true);
          } else {
            icon = Icons.getIcon("/images/CursorHighlight.gif");
          }
          lastHighlightColor = ContentHighlightManager.getContentHighlightColor();
          // Apply color upon the default icon and build a cursor.
          Image image = icon.getImage();
          // With "No Color", the pen is filled with the theme text background.
          Color themeFill = ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor());
          if (lastHighlightColor != null) {
            themeFill = new Color(ContentHighlightManager.getContentHighlightColor().getRGB());
          }

          // On macOS the fill goes on a blank 21x21 canvas first and the PNG is drawn on top, so
          // the icon's outline covers the fill.
          if (PlatformDetector.isMacOS()) {
            // Create a new BufferedImage with the right color and copy the image drawn by the PNG icon.
            BufferedImage temp = new BufferedImage(21, 21, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphs = (Graphics2D) temp.getGraphics();
            graphs.setColor(themeFill);
            drawCursorOutline(graphs);

            graphs.drawImage(image, 0, 0, null);
            image = temp;
          } else {
            // Draw a pen filled with the fill color.
            Graphics2D graphs = (Graphics2D) image.getGraphics();
            graphs.setColor(themeFill);
            drawCursorOutline(graphs);

            // Draw a shadow of the pen to give it a raised look.
            graphs.setColor(SHADOW_DARK);
            drawSegment(graphs, new int[]{6, 14, 10, 18});
            graphs.setColor(SHADOW_LIGHT);
            drawSegment(graphs, new int[]{6, 13, 11, 18});

            // Draw highlight edges
            graphs.setColor(HIGHLIGHT_EDGE);
            drawSegment(graphs, new int[]{10, 9, 16, 15});
            drawSegment(graphs, new int[]{11, 9, 17, 15});
          }
          // Hotspot 3,3 is the first point of the pen outline in drawCursorOutline.
          cachedCursor = CursorUtil.createCustomCursor("contentHighlightCursor", 3, 3, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR),
                  image);
        }
        highlightCursor = cachedCursor;
      }
    }
    return highlightCursor;
  }

  /**
   * Draw a PEN.
   */
  private static void drawCursorOutline(Graphics2D graphs) {
    RetinaDetector retinaDetector = RetinaDetector.getInstance();
    // Draw a polygon for the body of the pen.
    drawSegment(graphs, new int[]{3, 3, 4, 3});
    drawSegment(graphs, new int[]{4, 3, 8, 7});
    drawSegment(graphs, new int[]{8, 7, 5, 10});
    drawSegment(graphs, new int[]{5, 10, 4, 10});
    drawSegment(graphs, new int[]{4, 10, 3, 9});
    // The x and y arrays pair up, giving six points: (3,3), (4,3), (8,7), (5,10), (4,10), (3,9).
    graphs.fillPolygon(
        retinaDetector.scaleForRetinaIcons(new int[] {3, 4, 8, 5, 4, 3}),
        retinaDetector.scaleForRetinaIcons(new int[] {3, 3, 7,10,10, 9}), 6);


    // - tip - draw a polygon
    drawSegment(graphs, new int[]{6, 13, 11, 8});
    drawSegment(graphs, new int[]{11, 8, 17, 14});
    drawSegment(graphs, new int[]{17, 14, 17, 18});
    drawSegment(graphs, new int[]{17, 18, 10, 18});
    drawSegment(graphs, new int[]{10, 18,  6, 14});
    graphs.fillPolygon(
        retinaDetector.scaleForRetinaIcons(new int[] {6,11,17,17,10, 6}),
        retinaDetector.scaleForRetinaIcons(new int[] {13,8,14,18,18,14}), 6);

  }

  /**
   * Draw a segment using 4 coordinates.
   * 
   * @param graphics The display context.
   * @param coordinates Start: x,y End x,y in coordinates.
   */
  private static void drawSegment(Graphics2D graphics, int[] coordinates) {
    RetinaDetector retinaDetector = RetinaDetector.getInstance();
    // Coordinates are given in unscaled icon pixels and passed through retina scaling before
    // drawing.
    retinaDetector.scaleForRetinaIcons(coordinates);
    graphics.drawLine(coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
  }

  /**
   * Alpha 40 out of 255 is about 16% black, and 20 is about 8%. Together they give a soft two-step
   * shadow.
   */
  private static final Color SHADOW_DARK = new Color(0, 0, 0, 40);

  private static final Color SHADOW_LIGHT = new Color(0, 0, 0, 20);

  /**
   * Highlight pen edge to make it visible on low contrast background.
   */
  private static final Color HIGHLIGHT_EDGE = new Color(255, 255, 255, 120);
}
