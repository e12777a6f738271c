package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.highlights.EditPermission;

/**
 * The author node util.
 */
public class AuthorNodeUtil {
  /**
   * Gets the insertion context.
   */
  public static EditPermission getInsertionContext(AuthorEditor authorEditor, Object value, int value2) {
    return null;
  }
}
