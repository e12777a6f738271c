package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.component.AuthorComponent4;

/**
 * The edit permission.
 */
public class EditPermission {
  /**
   * Tells if allowed.
   */
  public static boolean isAllowed(Range range, String text, AuthorComponent4 authorComponent4) {
    return false;
  }

  /**
   * Tells if excluded.
   */
  public static boolean isExcluded(Range range, String text, IAuthorViewport iAuthorViewport) {
    return false;
  }
}
