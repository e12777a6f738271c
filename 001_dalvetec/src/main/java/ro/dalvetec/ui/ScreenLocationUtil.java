package ro.dalvetec.ui;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Keeps popups on the screen.
 */
public class ScreenLocationUtil {

  /**
   * Private constructor, static access only.
   */
  private ScreenLocationUtil() {
  }

  /**
   * Moves the location of a popup shown under a line of text so that the popup fits on the
   * screen: a popup that goes past the bottom is shown above the line, one that goes past the
   * right edge is moved left.
   *
   * @param gc The screen, or <code>null</code> for the default one.
   * @param location The location wanted, on the screen (under the line).
   * @param size The size of the popup.
   * @param lineHeight The height of the line of text.
   * @return The location that fits.
   */
  public static Point adjustToScreen(GraphicsConfiguration gc, Point location, Dimension size,
      int lineHeight) {
    Rectangle screen;
    if (gc != null) {
      screen = gc.getBounds();
      Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
      screen = new Rectangle(screen.x + in.left, screen.y + in.top,
          screen.width - in.left - in.right, screen.height - in.top - in.bottom);
    } else {
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      screen = new Rectangle(0, 0, d.width, d.height);
    }
    Point p = new Point(location);
    if (p.y + size.height > screen.y + screen.height) {
      p.y = Math.max(screen.y, p.y - lineHeight - size.height);
    }
    if (p.x + size.width > screen.x + screen.width) {
      p.x = Math.max(screen.x, screen.x + screen.width - size.width);
    }
    return p;
  }
}
