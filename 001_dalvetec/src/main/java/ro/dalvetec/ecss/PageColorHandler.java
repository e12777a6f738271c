package ro.dalvetec.ecss;

import java.awt.Color;

/**
 * An editor whose page background colour can be set.
 */
public interface PageColorHandler {

  /**
   * Sets the page color.
   *
   * @param color The background colour of the page.
   */
  void setPageColor(Color color);
}
