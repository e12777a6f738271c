package ro.dalvetec.exml.editor;

import java.awt.Cursor;

/**
 * The cursor aware editor manager.
 */
public interface CursorAwareEditorManager {

  /**
   * Sets the editor cursor.
   */
  void setEditorCursor(Cursor cursor);

  /**
   * Sets the editor cursor.
   */
  void setEditorCursor(Object object);
}
