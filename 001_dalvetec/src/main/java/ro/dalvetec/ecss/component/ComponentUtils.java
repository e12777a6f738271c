package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.highlights.Range;

/**
 * The component utils.
 */
public class ComponentUtils {
  /**
   * Select highlight.
   */
  public static Object selectHighlight(IAuthorViewport iAuthorViewport, Range range, boolean flag) {
    return null;
  }
}
