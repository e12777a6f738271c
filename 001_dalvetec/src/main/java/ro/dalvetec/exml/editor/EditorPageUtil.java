package ro.dalvetec.exml.editor;

/**
 * The editor page util.
 */
public interface EditorPageUtil {

  /**
   * Returns the editor access.
   * (2 calls, e.g. ReferenceTransferHandlers.showInEditor(EditorPageUtil.getEditorAccess(editor), getKeyInfo()
   */ /*FIX*/
  public static Object getEditorAccess(EditorPageHost editor) {
    return null;
  }
}
