package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Paints an object in a clip frame.
 * 
 *
 */
public interface SchemaPainter {

  /**
   * Paint the object.
   * @param g graphics context.
   * @param clipFrame clip frame.
   * 
   */
  void paint(Graphics g, Rectangle clipFrame);

}
