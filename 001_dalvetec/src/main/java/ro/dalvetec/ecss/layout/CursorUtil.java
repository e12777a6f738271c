package ro.dalvetec.ecss.layout;

import java.awt.Cursor;
import java.awt.Image;

/**
 * The cursor util.
 */
public class CursorUtil {
  /**
   * Create custom cursor.
   */
  public static Cursor createCustomCursor(String text, int value, int value2, Cursor cursor, Image image) {
    return null;
  }
}
