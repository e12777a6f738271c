package ro.dalvetec.exml.editor.db.completion;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.db.CaretLineInfo;

/**
 * Maps the caret places the Markdown preview reports back to offsets of the Markdown text.
 */
public class AntNameUtil {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AntNameUtil.class);

  /**
   * No instances.
   */
  private AntNameUtil() {
  }

  /**
   * The offset in the text of a caret place: on its line, after the text that precedes the caret
   * (its prefix) where the line holds it, else after as many characters; its own offset when it
   * has no line.
   *
   * @param info The caret place.
   * @param doc The Markdown text.
   * @return The offset, -1 when the place is not in the text.
   */
  public static int toEditorOffset(CaretLineInfo info, SyntaxDocumentBase doc) {
    int line = info.getLineNumber();
    try {
      if (line >= 1 && line <= doc.getLineCount()) {
        String text = doc.getLineText(line).toString();
        String prefix = info.getPrefix().toString();
        int index = prefix.isEmpty() ? 0 : text.indexOf(prefix);
        int column = index >= 0 ? index + prefix.length() : Math.min(prefix.length(), text.length());
        if (info.getPosition() == CaretLineInfo.CaretPosition.AFTER && column < text.length()) {
          column++;
        }
        return doc.getOffsetOfLineStart(line) + column;
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    int offset = info.getOffset();
    return offset >= 0 && offset <= doc.getLength() ? offset : -1;
  }
}
