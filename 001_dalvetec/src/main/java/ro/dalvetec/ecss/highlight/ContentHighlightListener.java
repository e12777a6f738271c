package ro.dalvetec.ecss.highlight;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * Listener for changes of the Content Highlight color.
 */
public interface ContentHighlightListener {

  /**
   * Fired when a color change occurs.
   * 
   * @param oldColor the old color.
   * @param newColor the new color.
   */
  void fireColorChanged(Color oldColor, Color newColor);

}
