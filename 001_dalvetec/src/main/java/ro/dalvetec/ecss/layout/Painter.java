package ro.dalvetec.ecss.layout;

import ro.dalvetec.exml.view.graphics.Graphics;

/**
 * The painter.
 */
public interface Painter {
  /**
   * Gets the callout options.
   */
  Object getCalloutOptions();

  /**
   * Gets the callout selection.
   */
  Object getCalloutSelection();

  /**
   * Gets the graphics.
   */
  Graphics getGraphics();
}
