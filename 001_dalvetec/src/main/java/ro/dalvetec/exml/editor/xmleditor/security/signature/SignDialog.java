package ro.dalvetec.exml.editor.xmleditor.security.signature;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The sign dialog.
 */
public interface SignDialog {

  /**
   * Returns the instance.
   * (1 calls, e.g. SignDialog.getInstance(editorManager, true, true).setVisible(true);)
   */ /*FIX*/
  public static Object getInstance(DitaMapEditorManager editorManager, boolean flag, boolean flag2) {
    return null;
  }
}
