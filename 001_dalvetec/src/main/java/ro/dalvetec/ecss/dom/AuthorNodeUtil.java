package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.editing.AuthorEditor;

/**
 * The author node util.
 */
public class AuthorNodeUtil {
  /**
   * Gets the insertion context.
   */
  public static Object getInsertionContext(AuthorEditor authorEditor, Object value, int value2) {
    return null;
  }
}
