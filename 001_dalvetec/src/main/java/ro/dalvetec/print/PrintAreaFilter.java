package ro.dalvetec.print;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Tells which areas of a component have nothing to print, so that their pages are skipped.
 */
public interface PrintAreaFilter {
  /**
   * @param printRectangle An area of the component, in its coordinates.
   * @return <code>true</code> if nothing is drawn in it.
   */
  boolean isEmptyArea(Rectangle printRectangle);
}
