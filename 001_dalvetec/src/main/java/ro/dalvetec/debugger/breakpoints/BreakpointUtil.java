package ro.dalvetec.debugger.breakpoints;

import javax.swing.text.BadLocationException;

import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Finds where in a document a breakpoint may stand.
 */
public final class BreakpointUtil {

  /**
   * Static access only.
   */
  private BreakpointUtil() {
  }

  /**
   * A breakpoint stands on a line with content: the given line, or the first one after it that is
   * not blank.
   *
   * @param doc The document.
   * @param line The line asked for, 0-based.
   * @param editor The editor of the document.
   * @return The line where the breakpoint may stand, -1 when no line from the given one on has
   *     content.
   * @throws BadLocationException When the line is not in the document.
   */
  public static int getBreakpointLine(SyntaxDocumentBase doc, int line, CCEditor editor)
      throws BadLocationException {
    for (int i = line; i < doc.getLineCount(); i++) {
      if (doc.getLineText(i).toString().trim().length() > 0) {
        return i;
      }
    }
    return -1;
  }
}
