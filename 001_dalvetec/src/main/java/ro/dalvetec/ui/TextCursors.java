package ro.dalvetec.ui;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Cursors specific to text editing. 
 */
public class TextCursors {
  
  /**
   * Default text cursor.
   */
  private static Cursor textCursor = null;

  /**
   * Cursor load failed at some point.
   */
  private static boolean cursorFailed = false;

  /**
   * Get the text cursor, a custom one on Mac with a dark theme.
   * 
   * @return The text cursor.
   */
  public static Cursor getTextCursor() {
    Cursor result = null;
    
    // First try to load a custom one.
    if (isDarkMacTheme() && textCursor == null && !cursorFailed) {
      // The custom cursor is tried only on Mac with a dark theme, and only once. A failure is
      // remembered, so later calls go straight to the predefined cursor.
      try {
        Image iBeamImage = Icons.getIcon("/images/IBeamMacGraphite.png").getImage();
        // The hotspot is the image center; for example, a 16x16 image gives (8, 8).
        textCursor = Toolkit.getDefaultToolkit().createCustomCursor(iBeamImage, 
            new Point(iBeamImage.getWidth(null) / 2, iBeamImage.getHeight(null) / 2), 
                "Text cursor for darker color themes.");
      } catch (Throwable t) {
        // Remember the failure and do not try again.
        cursorFailed = true;
      }
    }

    // A cursor loaded earlier is returned even if the theme is no longer dark.
    if (textCursor != null) {
      result = textCursor;
    }
    
    // Use the predefined one as fallback.
    if (result == null) {
      result = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
    }

    return result;
  }

  /**
   * Whether we're on Mac and a dark theme is used.
   *
   * @return True if we're on Mac and using a darker theme.
   */
  public static boolean isDarkMacTheme() {
    return PlatformDetector.isMacOS() && ThemeManager.getInstance().isDarkTheme();
  }
}
