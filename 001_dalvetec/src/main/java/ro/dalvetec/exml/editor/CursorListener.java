package ro.dalvetec.exml.editor;

import java.awt.Cursor;

/**
 * Listener used for changing the {@link java.awt.Cursor}.
 */
public interface CursorListener {
  
  /**
   * Apply a cursor.
   * @param theCustomCursor The cursor.
   */
  void applyCursor(Cursor theCustomCursor);

  
}
