package ro.dalvetec.find.editor;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * The last text searched in the editors of each editor manager, and the text selected in its
 * selected editor: the find dialogs start from them.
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

  /**
   * @param editorManager The editor manager, may be null.
   * @return The text selected in the text page of its selected editor, null when no editor with a
   *     text page is selected or nothing is selected there.
   */
  public static String getSelectedText(DitaMapEditorManager editorManager) {
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    if (editor == null || editor.getTextPage() == null) {
      return null;
    }
    JTextComponent text = editor.getTextPage().getEditor().getActiveComponent();
    return text == null ? null : text.getSelectedText();
  }
}
