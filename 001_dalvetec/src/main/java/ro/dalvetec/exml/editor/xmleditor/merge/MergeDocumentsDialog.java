package ro.dalvetec.exml.editor.xmleditor.merge;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The merge documents dialog.
 */
public class MergeDocumentsDialog {

  /**
   * The shared instance.
   */
  private static MergeDocumentsDialog instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static MergeDocumentsDialog getInstance(DitaMapEditorManager editorManager) {
    if (instance == null) {
      instance = new MergeDocumentsDialog();
    }
    return instance;
  }

  /**
   * Merges the documents.
   */
  public void mergeDocuments() {
  }
}
