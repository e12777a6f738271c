package ro.dalvetec.ecss.webapp.html;

import java.io.IOException;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * Writes the CSS properties of an HTML element's style attribute; {@link CssBuilder} is the one
 * that {@link HtmlElementBuilder#openStyleAttr()} gives.
 */
public interface StyleBuilder {
  /**
   * Closes the style attribute.
   *
   * @return The element the attribute belongs to.
   * @throws IOException If it cannot be written.
   */
  HtmlElementBuilder endStyle() throws IOException;

  /**
   * Writes the color property.
   *
   * @param color The color.
   * @return This builder.
   * @throws IOException If it cannot be written.
   */
  StyleBuilder writeColor(Color color) throws IOException;

  /**
   * Writes a property.
   *
   * @param name The property name.
   * @param value Its value.
   * @return This builder.
   * @throws IOException If it cannot be written.
   */
  StyleBuilder writeProperty(String name, String value) throws IOException;
}
