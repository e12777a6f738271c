package ro.dalvetec.syntaxhighlight;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.TabExpander;

/**
 * A glyph painter that hands the measuring, painting and mapping of the glyphs to the painter the
 * glyph view had, so that a subclass changes only what it overrides.
 */
public class BasePainter extends GlyphView.GlyphPainter {

  /**
   * The painter the work is handed to.
   */
  protected final GlyphView.GlyphPainter delegate;

  /**
   * @param delegate The painter the work is handed to.
   */
  public BasePainter(GlyphView.GlyphPainter delegate) {
    this.delegate = delegate;
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#getSpan(javax.swing.text.GlyphView, int, int, javax.swing.text.TabExpander, float)
   */
  @Override
  public float getSpan(GlyphView v, int p0, int p1, TabExpander e, float x) {
    return delegate.getSpan(v, p0, p1, e, x);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#getHeight(javax.swing.text.GlyphView)
   */
  @Override
  public float getHeight(GlyphView v) {
    return delegate.getHeight(v);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#getAscent(javax.swing.text.GlyphView)
   */
  @Override
  public float getAscent(GlyphView v) {
    return delegate.getAscent(v);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#getDescent(javax.swing.text.GlyphView)
   */
  @Override
  public float getDescent(GlyphView v) {
    return delegate.getDescent(v);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#paint(javax.swing.text.GlyphView, java.awt.Graphics, java.awt.Shape, int, int)
   */
  @Override
  public void paint(GlyphView v, Graphics g, Shape a, int p0, int p1) {
    delegate.paint(v, g, a, p0, p1);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#modelToView(javax.swing.text.GlyphView, int, javax.swing.text.Position.Bias, java.awt.Shape)
   */
  @Override
  public Shape modelToView(GlyphView v, int pos, Position.Bias bias, Shape a) throws BadLocationException {
    return delegate.modelToView(v, pos, bias, a);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#viewToModel(javax.swing.text.GlyphView, float, float, java.awt.Shape, javax.swing.text.Position.Bias[])
   */
  @Override
  public int viewToModel(GlyphView v, float x, float y, Shape a, Position.Bias[] biasReturn) {
    return delegate.viewToModel(v, x, y, a, biasReturn);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#getBoundedPosition(javax.swing.text.GlyphView, int, float, float)
   */
  @Override
  public int getBoundedPosition(GlyphView v, int p0, float x, float len) {
    return delegate.getBoundedPosition(v, p0, x, len);
  }

  /**
   * @see javax.swing.text.GlyphView.GlyphPainter#getNextVisualPositionFrom(javax.swing.text.GlyphView, int, javax.swing.text.Position.Bias, java.awt.Shape, int, javax.swing.text.Position.Bias[])
   */
  @Override
  public int getNextVisualPositionFrom(GlyphView v, int pos, Position.Bias b, Shape a, int direction,
      Position.Bias[] biasRet) throws BadLocationException {
    return delegate.getNextVisualPositionFrom(v, pos, b, a, direction, biasRet);
  }
}
