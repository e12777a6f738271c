/*
 * Fills caret line info from a syntax document. Both constructors first resolve the caret's line
 * with resolveLine, which skips back over empty lines. They then split that line at the caret into
 * the prefix and the character under it. The second constructor also gathers the non-empty lines
 * above, joined by spaces, down to a given first line, so prefix and text cover a whole block. A
 * BadLocationException is only logged at debug level, and the fields keep whatever was set before
 * it.
 */
package ro.dalvetec.exml.editor.db;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;

public class DocumentCaretLineInfo extends CaretLineInfo {

  private static final Logger log = LoggerFactory.getLogger(DocumentCaretLineInfo.class);

  public DocumentCaretLineInfo(int offset, SyntaxDocumentBase doc) {
    super(offset);
    try {

      resolveLine(doc);

      int offsetLine = doc.getOffsetOfLineStart(lineNumber);
      // Column of the caret within the resolved line. When resolveLine stepped back over empty
      // lines, the caret lies past that line's end, so this is at least the line's length.
      offsetLine = offset - offsetLine;
      CharSequence line = "", pre = "";
      Character caret = null;
      line = doc.getLineText(lineNumber);
      int length = line.length();

      // Example: line "abc" starts at 10 and the caret is at 12, giving prefix "ab" and character
      // 'c'. With the caret at or past the end, the whole line is the prefix and the character
      // stays null.
      if (length > 0 && offsetLine >= 0) {
        if (length > offsetLine) {
          pre = line.subSequence(0, offsetLine);
          caret = line.charAt(offsetLine);
        } else {
          pre = line;
        }
      }
      lineText = line;
      prefix = pre;
      character = caret;
    } catch (BadLocationException ble) {
      if (log.isDebugEnabled()) {
        log.debug(ble.getMessage(), ble);
      }
    }
  }

  /**
   * firstLine bounds how far upward lines are gathered. lineNumber is reported as the first line
   * of the gathered block, not the caret's line.
   */
  public DocumentCaretLineInfo(int firstLine, int offset, SyntaxDocumentBase doc) {
    super(offset);
    try {

      resolveLine(doc);

      int actualLineNumber = lineNumber;
      lineNumber = firstLine;
      StringBuilder sb = new StringBuilder();
      Character caret = null;
      CharSequence line = doc.getLineText(actualLineNumber);
      int offsetLine = offset - doc.getOffsetOfLineStart(actualLineNumber);
      int length = line.length();
      if (length > 0 && offsetLine >= 0) {
        if (length > offsetLine) {
          sb.append(line.subSequence(0, offsetLine));
          caret = line.charAt(offsetLine);
        } else {
          sb.append(line);
        }
      }

      for (int i = actualLineNumber - 1; i >= firstLine; i--) {
        String text = doc.getLineText(i).toString();
        if (text.isEmpty()) {
          lineNumber = i + 1;
          break;
        }
        sb.insert(0, ' ')
                .insert(0, text);
      }

      prefix = sb.toString();
      character = caret;

      // Appends the rest of the caret line, so lineText holds the whole block while prefix stops
      // at the caret.
      if (length > offsetLine) {
        sb.append(line.subSequence(offsetLine, length));
      }
      lineText = sb.toString();

    } catch (BadLocationException ble) {
      if (log.isDebugEnabled()) {
        log.debug(ble.getMessage(), ble);
      }
    }
  }

  private void resolveLine(SyntaxDocumentBase doc) throws BadLocationException {
    boolean caretOnEnd = false;
    int no = doc.getLineOfOffset(offset);
    CharSequence line = doc.getLineText(no);
    while (line.length() == 0 && no > 1) {
      no--;
      line = doc.getLineText(no);
      caretOnEnd = true;
    }
    lineNumber = no;
    position = caretOnEnd ? CaretPosition.AFTER : CaretPosition.INSIDE;
  }
}
