package ro.dalvetec.exml;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

import ro.dalvetec.ui.application.HighlightLayers;

/**
 * A highlight painter of a text component that paints in a given color, in one of the
 * highlight layers. Subclasses paint their own shape in
 * {@link #paintLayer(java.awt.Graphics, int, int, java.awt.Shape, javax.swing.text.JTextComponent, javax.swing.text.View)}.
 */
public class LayerHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

  /**
   * Constructor.
   *
   * @param color The color of the highlights, <code>null</code> for the selection color of
   *     the component.
   * @param layer The layer the caller adds the highlights to.
   */
  public LayerHighlightPainter(Color color, HighlightLayers.Layer layer) {
    super(color);
  }
}
