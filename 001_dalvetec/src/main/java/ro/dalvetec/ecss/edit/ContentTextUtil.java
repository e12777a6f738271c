package ro.dalvetec.ecss.edit;

import javax.swing.text.Segment;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.highlight.HighlightContext;

/**
 * The content text util.
 */
public class ContentTextUtil {
  /**
   * Fill.
   */
  public static Object fill(Object value, Segment segment, Content content, HighlightContext highlightContext, int value2, int value3, boolean flag) {
    return null;
  }
}
