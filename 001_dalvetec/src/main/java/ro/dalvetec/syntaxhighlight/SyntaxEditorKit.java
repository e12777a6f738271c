package ro.dalvetec.syntaxhighlight;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

import ro.dalvetec.document.HighlightDocument;

/**
 * The editor kit of the syntax highlight editors: plain text in wrapped lines (or a row per line),
 * whose views paint the tokens of a syntax document (a {@link HighlightDocument}) in the colors of
 * their kinds ({@link TokenPainter#getLineAttributedStrings}); other documents, the selected text
 * and a disabled editor are painted plain.
 */
public class SyntaxEditorKit extends DefaultEditorKit implements ViewFactory {

  /**
   * <code>true</code> when the views made wrap the long lines, <code>false</code> when each line
   * is one row, as long as it is.
   */
  private boolean lineWrap = true;

  /**
   * Sets whether the views made from now on wrap the long lines.
   *
   * @param lineWrap <code>true</code> to wrap them, <code>false</code> for a row per line.
   */
  public void setLineWrap(boolean lineWrap) {
    this.lineWrap = lineWrap;
  }

  /**
   * @return This kit, which makes the views.
   * @see javax.swing.text.DefaultEditorKit#getViewFactory()
   */
  @Override
  public ViewFactory getViewFactory() {
    return this;
  }

  /**
   * @see javax.swing.text.ViewFactory#create(javax.swing.text.Element)
   */
  @Override
  public View create(Element elem) {
    boolean syntax = elem.getDocument() instanceof HighlightDocument;
    if (!lineWrap) {
      return syntax ? new SyntaxPlainView(elem) : new PlainView(elem);
    }
    return syntax ? new SyntaxWrappedView(elem) : new WrappedPlainView(elem);
  }

  /**
   * Paints a range of a line of a syntax document, each token in the color of its kind.
   *
   * @param view The view of the line.
   * @param g Where to paint.
   * @param x Where the range starts.
   * @param y The base line.
   * @param p0 The start offset of the range.
   * @param p1 The end offset of the range.
   * @return Where the range ends, {@link Float#NaN} when the view's document is no syntax document
   *     or its component is disabled (the range is then to be painted plain).
   * @throws BadLocationException When the range is not in the document.
   */
  public static float drawTokens(View view, Graphics2D g, float x, float y, int p0, int p1)
      throws BadLocationException {
    Document document = view.getDocument();
    if (!(document instanceof HighlightDocument) || !view.getContainer().isEnabled()) {
      return Float.NaN;
    }
    HighlightDocument doc = (HighlightDocument) document;
    int line = doc.getLineOfOffset(p0);
    AttributedString[] strings = TokenPainter.getLineAttributedStrings(doc, line, false, false);
    if (strings == null) {
      return Float.NaN;
    }
    int lineStart = doc.getOffsetOfLineStart(line);
    AttributedCharacterIterator it = strings[0].getIterator(
        new AttributedCharacterIterator.Attribute[] {TextAttribute.FOREGROUND},
        p0 - lineStart, Math.min(p1 - lineStart, strings[0].getIterator().getEndIndex()));
    Segment segment = new Segment();
    Color plain = view.getContainer().getForeground();
    TabExpander tabs = view instanceof TabExpander ? (TabExpander) view : null;
    for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.setIndex(it.getRunLimit())) {
      int start = lineStart + it.getRunStart();
      Color fg = (Color) it.getAttribute(TextAttribute.FOREGROUND);
      g.setColor(fg != null ? fg : plain);
      document.getText(start, it.getRunLimit() - it.getRunStart(), segment);
      x = Utilities.drawTabbedText(segment, x, y, g, tabs, start);
    }
    return x;
  }

  /**
   * The lines of a syntax document, a row each, painting the tokens in their colors.
   */
  private static class SyntaxPlainView extends PlainView {
    /**
     * @param elem The element of the text.
     */
    SyntaxPlainView(Element elem) {
      super(elem);
    }

    /**
     * @see javax.swing.text.PlainView#drawUnselectedText(java.awt.Graphics2D, float, float, int, int)
     */
    @Override
    protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
        throws BadLocationException {
      float end = drawTokens(this, g, x, y, p0, p1);
      return Float.isNaN(end) ? super.drawUnselectedText(g, x, y, p0, p1) : end;
    }
  }

  /**
   * The wrapped lines of a syntax document, painting the tokens in their colors.
   */
  private static class SyntaxWrappedView extends WrappedPlainView {
    /**
     * @param elem The element of the text.
     */
    SyntaxWrappedView(Element elem) {
      super(elem);
    }

    /**
     * @see javax.swing.text.WrappedPlainView#drawUnselectedText(java.awt.Graphics2D, float, float, int, int)
     */
    @Override
    protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
        throws BadLocationException {
      float end = drawTokens(this, g, x, y, p0, p1);
      return Float.isNaN(end) ? super.drawUnselectedText(g, x, y, p0, p1) : end;
    }
  }
}
