package ro.dalvetec.exml.editor.db.completion;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Utility methods for the viewport of the text editor.
 */
public class ViewportUtil {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ViewportUtil.class);

  private ViewportUtil() {
  };

  
  /**
   * Get the first visible line number in the doc when possible.
   */
  public static int getFirstVisibleLine(ContentCompletionSupport support, SyntaxDocumentBase doc) {
    int result = -1;    
    // Use the scrollPane to obtain the position
    Point p = support.scrollPane.getViewport().getViewPosition();
    // Model offset of the viewport's top-left corner.
    final int offset = support.viewToModel(p);
    try {
      int count = doc.getLineCount();
      int startLineNum = doc.getLineOfOffset(offset);   
      result = startLineNum;
      String line = doc.getLineText(startLineNum).toString();
      // Skips empty lines, so the result is the first non-empty line at or below the viewport top.
      // After a bad location, the last line reached is returned, or -1 if none was reached.
      while (line.isEmpty() && startLineNum <= count) {
        startLineNum++;
        result = startLineNum;
        line = doc.getLineText(startLineNum).toString();
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Get the y offset for the offset in the view.
   */
  public static int getViewYOffset(int offset, ContentCompletionSupport support) {
    int result = -1;
    // Offsets of 0 or less always give -1.
    if (offset > 0) {
      Point start = support.scrollPane.getViewport().getViewPosition();
      if (start != null) {
        try {
          Rectangle r = support.modelToView(offset);
          if (r != null) {
            // Relative to the viewport top and negative above it. For example, r.y 350 and view y
            // 300 give 50.
            result = r.y - start.y;
          }
        } catch (BadLocationException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return result;
  }
}
