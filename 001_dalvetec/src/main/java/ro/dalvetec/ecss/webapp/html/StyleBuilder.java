package ro.dalvetec.ecss.webapp.html;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The style builder.
 */
public interface StyleBuilder {
  /**
   * End style.
   */
  void endStyle();

  /**
   * Write color.
   */
  void writeColor(Color color);

  /**
   * Write property.
   */
  void writeProperty(String text, String text2);
}
