package ro.dalvetec.exml.editor;

/**
 * The editor page associations.
 */
public interface EditorPageAssociations {

  /**
   * Returns the default associations.
   * (1 calls, e.g. setObjectArrayProperty("editor.page.association", EditorPageAssociations.getDefaultAssocia)
   */ /*FIX*/
  public static Object getDefaultAssociations() {
    return null;
  }
}
