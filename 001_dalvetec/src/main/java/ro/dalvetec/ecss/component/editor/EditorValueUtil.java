package ro.dalvetec.ecss.component.editor;

/**
 * The editor value util.
 */
public class EditorValueUtil {
  /**
   * Normalize value.
   */
  public static String normalizeValue(String text) {
    return null;
  }
}
