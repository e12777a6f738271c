package ro.dalvetec.ecss.component.editor;

/**
 * The editor value util.
 */
public class EditorValueUtil {
  /**
   * Normalize value.
   */
  public static Object normalizeValue(String text) {
    return null;
  }
}
