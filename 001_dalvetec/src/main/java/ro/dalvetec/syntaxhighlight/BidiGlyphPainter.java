package ro.dalvetec.syntaxhighlight;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.GlyphView;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.ui.ComponentUtil;

/**
 * Glyph painter that renders the text of a line using text layouts.
 *
 */
public class BidiGlyphPainter extends BasePainter {
  /**
   * Passed to TokenPainter when building the line's attributed strings.
   */
  private final boolean fallback;

  private static final Logger logger =
    LoggerFactory.getLogger(BidiGlyphPainter.class.getName());

  BidiGlyphPainter(GlyphView.GlyphPainter glyphPainter, boolean fallback) {
    super(glyphPainter);
    this.fallback = fallback;
  }

  /**
   * Paint the glyphs representing the given range.
   *
   * @param view  the parent glyph view.
   * @param g     the graphics context
   * @param a     the bounding box for the glyphs
   * @param p0    the beginning offset of the range to paint, in the
   *              range of <code>getStartOffset()</code> to <code>getEndOffset()</code>.
   * @param p1    the end offset of the range to paint, in the
   *              range of <code>getStartOffset()</code> to <code>getEndOffset()</code>.
   * @see javax.swing.text.GlyphView.GlyphPainter#paint(javax.swing.text.GlyphView, java.awt.Graphics, java.awt.Shape, int, int)
   */
  public void paint(GlyphView view, Graphics g, Shape a, int p0, int p1) {
    // Nothing is drawn unless the graphics is a Graphics2D.
    if(g instanceof Graphics2D) {
      Rectangle2D a2D = a.getBounds2D();
      Graphics2D g2 = (Graphics2D)g;
      // Baseline is the top plus height minus descent, e.g. top 20, height 16, descent 4 gives 32.
      float y = (float)a2D.getY() + (getHeight(view) - getDescent(view));
      float x = (float)a2D.getX();

      // Determine if the background must be painted too
      JTextComponent editor = (JTextComponent)view.getContainer();
      int start = editor.getSelectionStart();
      int end = editor.getSelectionEnd();
      // Background is painted only when the whole range is inside the selection; a partly selected
      // range counts as not selected.
      boolean selected =  p0 >= start && p1 <= end;

      // For a partial range the whole view is drawn under a clip, so the text is shaped from the
      // full run and not from a fragment.
      if(p0 <= view.getStartOffset() && p1 >= view.getEndOffset()) {
        paintRange(view, g2, x, y, p0, p1, selected);
      } else {
        // Only paint the requested range
        try {
          Shape painted = view.modelToView(p0, Position.Bias.Forward, p1,
                                           Position.Bias.Backward, a);
          Shape clip = g.getClip();
          g2.clip(painted);

          // Paint entire view
          paintRange(view, g2, x, y, view.getStartOffset(),
                     view.getEndOffset(), selected);

          // Restore the clip rectangle
          g.setClip(clip);
        } catch (BadLocationException ble) {/* Cannot get lines coordinates */}
      }
    }
  }

  /**
   * Paint the given range of text using the BidiGlyphPainter.
   * @param view      The parent view of the text.
   * @param g2        The graphics component.
   * @param x         The x to print at.
   * @param y         The y to print at.
   * @param p0        The start of the range.
   * @param p1        The end of the range.
   * @param paintBkg  If TRUE, the highlight background must also be painted.
   */
  private void paintRange(GlyphView view, Graphics2D g2, float x, float y, int p0, int p1,
           boolean paintBkg) {
    // Hints are restored in the finally block even if painting fails.
    Map savedHints = ComponentUtil.applyHints(g2);
    try {
      if(p0 > p1) {
        // Flip offsets to get correct range
        int swap = p0;
        p0 = p1;
        p1 = swap;
      }
      JComponent editor = (JComponent)view.getContainer();
      Font font = editor.getFont();

      Object runDirectionAttribute =
          editor.getComponentOrientation().isLeftToRight() ?
          TextAttribute.RUN_DIRECTION_LTR : TextAttribute.RUN_DIRECTION_RTL;

      // Get the line coordinates
      HighlightDocument doc =
        (HighlightDocument)view.getDocument();
      int line = doc.getLineOfOffset(p0);
      // Element 0 is the line that gets drawn; element 1 is only used to work out the highlight
      // shape.
      AttributedString[] attrStr = TokenPainter.getLineAttributedStrings(
          doc, line, fallback, paintBkg);
      if(attrStr != null) {
        AttributedString fullLine = attrStr[0];
        fullLine.addAttribute(TextAttribute.FONT, font);
        fullLine.addAttribute(TextAttribute.RUN_DIRECTION, runDirectionAttribute);
        AttributedCharacterIterator fullIter = fullLine.getIterator();
        // An empty line draws nothing.
        if(fullIter.getEndIndex() > 0) {

          AttributedString attrStrLine = attrStr[1];

          attrStrLine.addAttribute(TextAttribute.FONT, font);
          attrStrLine.addAttribute(TextAttribute.RUN_DIRECTION, runDirectionAttribute);

          AttributedCharacterIterator lineIter = attrStrLine.getIterator();
          FontRenderContext frc = g2.getFontRenderContext();
          TextLayout layout = new TextLayout(lineIter, frc);

          // If not Tab, highlight the range
          boolean tabRange = p1 == p0 + 1 &&
                             "\t".equals(doc.getText(p0, 1));
          if(!tabRange) {
            // Clamp the range to the line
            int lineStart = doc.getOffsetOfLineStart(line);
            // Range is made line-relative and clamped, e.g. line start 100, range 98 to 130, 20
            // chars: s -2 becomes 0 and e 30 becomes 20.
            int s = p0 - lineStart;
            int e = p1 - lineStart;
            int start = lineIter.getBeginIndex();
            if(s < start)
              s = start;
            int end = lineIter.getEndIndex();
            if(e > end)
              e = end;

            Shape hl = layout.getLogicalHighlightShape(s, e);

            // Paint the visible range
            TextLayout layout2 = new TextLayout(fullIter, frc);
            Rectangle shapeBounds = hl.getBounds();
            Rectangle hlFntBounds = shapeBounds.getBounds();
            hlFntBounds.x = (int)x;
            hlFntBounds.y += (int)y;
            Shape clip = g2.getClip();
            g2.setClip(clip.getBounds().intersection(hlFntBounds));
            // The layout is shifted left by the shape's x so the highlighted part starts at x; the
            // clip keeps only that part.
            layout2.draw(g2, x - shapeBounds.x, y);
            // Restore the clip intersected above.
            g2.setClip(clip);
          }
        }
      }
    } catch (BadLocationException ble) {
      logger.error(ble.getMessage(), ble);
    } finally {
      g2.setRenderingHints(savedHints);
    }
  }
}
