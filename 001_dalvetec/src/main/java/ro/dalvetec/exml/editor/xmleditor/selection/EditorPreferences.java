package ro.dalvetec.exml.editor.xmleditor.selection;

/**
 * The editor preferences.
 */
public interface EditorPreferences {

  /**
   * Returns the instance.
   * (1 calls, e.g. CompletionItemActions.applyCCItem(item, authorComponent, element, EditorPreferences.getIns)
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
