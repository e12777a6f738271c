package ro.dalvetec.exml.editor.xmleditor.selection;

/**
 * The editor preferences.
 */
public class EditorPreferences {

  /**
   * The shared instance.
   */
  private static EditorPreferences instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static EditorPreferences getInstance() {
    if (instance == null) {
      instance = new EditorPreferences();
    }
    return instance;
  }
}
