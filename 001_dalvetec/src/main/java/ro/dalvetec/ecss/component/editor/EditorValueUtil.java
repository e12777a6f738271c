package ro.dalvetec.ecss.component.editor;

/**
 * The values that the form controls of the author page read from their CSS arguments.
 */
public class EditorValueUtil {
  /**
   * A value of a list such as <code>"false, no, off"</code> loses the blanks around it.
   *
   * @param value A value of the list.
   * @return The value without leading and trailing whitespace; <code>null</code> for
   * <code>null</code>.
   */
  public static String normalizeValue(String value) {
    return value == null ? null : value.trim();
  }
}
