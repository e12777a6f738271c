package ro.dalvetec.exml.editor.xmleditor.merge;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The merge documents dialog.
 */
public interface MergeDocumentsDialog {

  /**
   * Returns the instance.
   * (1 calls, e.g. MergeDocumentsDialog.getInstance(editorManager).mergeDocuments();)
   */ /*FIX*/
  public static Object getInstance(DitaMapEditorManager editorManager) {
    return null;
  }
}
