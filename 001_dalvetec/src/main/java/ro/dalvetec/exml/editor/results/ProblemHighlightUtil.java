package ro.dalvetec.exml.editor.results;

import java.awt.FontMetrics;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Finds the part of the text of a problem that its tree row highlights: the first quoted name of
 * the message, such as the element in <code>Element 'a' is not allowed</code>.
 */
public class ProblemHighlightUtil {

  /**
   * Private constructor, static members only.
   */
  private ProblemHighlightUtil() {
  }

  /**
   * Measures where the first quoted part of the shown message of a problem lies.
   *
   * @param dpi The problem.
   * @param metrics The metrics of the font of the row.
   * @return The start of the quoted part from the start of the text, and its width, in pixels;
   * <code>{-1, -1}</code> when the message quotes nothing.
   */
  public static int[] getHighlightBounds(DocumentPositionedInfo dpi, FontMetrics metrics) {
    String text = dpi.getMessageWithSeverity(true);
    if (text != null) {
      for (int start = 0; start < text.length(); start++) {
        char quote = text.charAt(start);
        if (quote == '\'' || quote == '"') {
          int end = text.indexOf(quote, start + 1);
          if (end > start + 1) {
            int x = metrics.stringWidth(text.substring(0, start + 1));
            int width = metrics.stringWidth(text.substring(start + 1, end));
            return new int[] {x, width};
          }
          break;
        }
      }
    }
    return new int[] {-1, -1};
  }
}
