package ro.dalvetec.exml.editor.xmleditor.security.signature;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The canonicalization dialog.
 */
public interface CanonicalizationDialog {

  /**
   * Returns the instance.
   * (1 calls, e.g. CanonicalizationDialog.getInstance(editorManager, true).setVisible(true);)
   */ /*FIX*/
  public static Object getInstance(DitaMapEditorManager editorManager, boolean flag) {
    return null;
  }
}
