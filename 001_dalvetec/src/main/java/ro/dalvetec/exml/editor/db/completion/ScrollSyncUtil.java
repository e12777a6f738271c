package ro.dalvetec.exml.editor.db.completion;

import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Computes the scroll positions that keep the text editor and the preview showing the same part
 * of the document.
 */
public class ScrollSyncUtil {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ScrollSyncUtil.class);

  /**
   * No instances.
   */
  private ScrollSyncUtil() {
  }

  /**
   * The vertical scroll position that shows a line of the document at the top of the editor.
   *
   * @param line The line (from 1, as the document's), as the preview maps its first visible block.
   * @param support The text area.
   * @param doc The document.
   * @return The scroll position, -1 when the line is not in the document.
   */
  public static int getScrollPositionForOffset(int line, ContentCompletionSupport support,
      SyntaxDocumentBase doc) {
    int result = -1;
    if (line >= 1 && line <= doc.getLineCount()) {
      try {
        Rectangle r = support.modelToView(doc.getOffsetOfLineStart(line));
        if (r != null) {
          result = r.y;
        }
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * The vertical scroll position that shows the start of a selection at the given distance from
   * the top of the editor, as its element stands in the preview.
   *
   * @param viewOffset The distance from the top of the view, -1 when not known.
   * @param start The selection start.
   * @param end The selection end, -1 for none.
   * @param support The text area.
   * @return The scroll position, -1 when it cannot be computed.
   */
  public static int getScrollPositionForSelection(int viewOffset, int start, int end,
      ContentCompletionSupport support) {
    int result = -1;
    if (viewOffset != -1 && start >= 0) {
      try {
        Rectangle r = support.modelToView(start);
        if (r != null) {
          result = Math.max(0, r.y - viewOffset);
        }
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * Scrolls to a fraction of the scrollable range.
   *
   * @param percentage The fraction, from 0 to 1.
   * @param scrollBar The scroll bar.
   */
  public static void scrollToPercentage(float percentage, JScrollBar scrollBar) {
    int range = scrollBar.getMaximum() - scrollBar.getVisibleAmount() - scrollBar.getMinimum();
    if (range > 0) {
      float p = Math.max(0f, Math.min(1f, percentage));
      scrollBar.setValue(scrollBar.getMinimum() + Math.round(p * range));
    }
  }

  /**
   * @param scrollBar A scroll bar.
   * @return The fraction of its scrollable range it is scrolled to, from 0 to 1.
   */
  public static float getScrollPercentage(JScrollBar scrollBar) {
    int range = scrollBar.getMaximum() - scrollBar.getVisibleAmount() - scrollBar.getMinimum();
    return range > 0 ? (float) (scrollBar.getValue() - scrollBar.getMinimum()) / range : 0f;
  }
}
