package ro.dalvetec.find.editor;

import java.util.Map;
import java.util.WeakHashMap;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The last text searched in the editors of each editor manager: the find dialogs start from it.
 */
public final class FindHistory {

  /** The last search text of each editor manager (null key: editors of no manager). */
  private static final Map<DitaMapEditorManager, String> LAST = new WeakHashMap<DitaMapEditorManager, String>();

  /**
   * Utility class.
   */
  private FindHistory() {
  }

  /**
   * @param editorManager The editor manager, may be null.
   * @return The last text searched in its editors, null when none.
   */
  public static synchronized String getLastSearchText(DitaMapEditorManager editorManager) {
    return LAST.get(editorManager);
  }

  /**
   * @param editorManager The editor manager, may be null.
   * @param text The text just searched in its editors.
   */
  public static synchronized void setLastSearchText(DitaMapEditorManager editorManager, String text) {
    if (text != null && !text.isEmpty()) {
      LAST.put(editorManager, text);
    }
  }
}
