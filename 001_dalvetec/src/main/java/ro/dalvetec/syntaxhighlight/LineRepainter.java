/*
 * Repaints the screen rectangle covering a range of document lines, stretched across the row and
 * grown by the extra height GhostTextHelper reports between those lines.
 */
package ro.dalvetec.syntaxhighlight;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import ro.dalvetec.document.HighlightDocument;

public class LineRepainter {
  public static void repaintLines(JTextComponent component, int startLine, int endLine) throws BadLocationException {
    HighlightDocument doc =
      (HighlightDocument)component.getDocument();

    int start = doc.getOffsetOfLineStart(startLine + 1);
    int end = doc.getOffsetOfLineEnd(endLine + 1);

    int length = doc.getLength();

    // Clamps the end offset to the document length, since modelToView throws BadLocationException
    // beyond the text.
    end = end > length ? length : end;

    Rectangle r1 = component.modelToView(start);
    Rectangle r2 = component.modelToView(end);
    if (r1 != null && r2 != null) {
      r1.add(r2);
      // Starts at x 0 with a fixed wide span so the whole row is repainted, whichever columns the
      // offsets map to.
      r1.x = 0;
      r1.width = 5000;

      int heightBetween = GhostTextHelper.getHeightBetween(doc, startLine, endLine,
        component.getFontMetrics(component.getFont()).getHeight());
      r1.height += heightBetween;
      component.repaint(r1);
    }
  }
}
