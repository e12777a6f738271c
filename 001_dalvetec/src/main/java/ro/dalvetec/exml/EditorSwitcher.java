package ro.dalvetec.exml;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * Switches to the next or the previous open editor, in the order of the editor tabs.
 */
public final class EditorSwitcher {

  /**
   * The single instance.
   */
  private static final EditorSwitcher INSTANCE = new EditorSwitcher();

  /**
   * The open editors.
   */
  private DitaMapEditorManager editorManager;

  /**
   * <code>true</code> while a switch is made.
   */
  private boolean switching;

  /**
   * Singleton.
   */
  private EditorSwitcher() {
  }

  /**
   * @return The single instance.
   */
  public static EditorSwitcher getInstance() {
    return INSTANCE;
  }

  /**
   * @param editorManager The open editors.
   */
  public void setEditorManager(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * @return <code>true</code> while a switch is made.
   */
  public boolean isSwitching() {
    return switching;
  }

  /**
   * Selects the editor after (or before) the selected one, going round at the ends.
   *
   * @param forward <code>true</code> for the next editor, <code>false</code> for the previous one.
   */
  public void startSwitching(boolean forward) {
    if (editorManager == null) {
      return;
    }
    EditorHandle[] editors = editorManager.getAllEditors();
    if (editors == null || editors.length < 2) {
      return;
    }
    switching = true;
    try {
      EditorPageHost selected = editorManager.getSelectedEditor();
      int current = 0;
      for (int i = 0; i < editors.length; i++) {
        if (editors[i].getEditor(false) == selected) {
          current = i;
        }
      }
      int next = (current + (forward ? 1 : editors.length - 1)) % editors.length;
      editorManager.setSelectedEditor(editors[next].getEditor(false));
    } finally {
      switching = false;
    }
  }
}
