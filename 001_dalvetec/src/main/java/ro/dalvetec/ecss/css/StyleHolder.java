package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;

/**
 * The styles of a document as its style sheets give them, with the options and filters they were
 * built with, so that they can be built again when the style sheets change.
 */
public interface StyleHolder {
  /**
   * @return The filter of the attributes shown, or <code>null</code>.
   */
  AuthorAttributesDisplayFilter getAttributesDisplayFilter();

  /**
   * @return The filter that changes the computed styles, or <code>null</code>.
   */
  StylesFilter getStylesFilter();

  /**
   * @param authorAttributesDisplayFilter The filter of the attributes shown.
   */
  void setAttributesDisplayFilter(AuthorAttributesDisplayFilter authorAttributesDisplayFilter);

  /**
   * @return The options the style sheets were parsed with, or <code>null</code>.
   */
  Object getCssOptions();

  /**
   * @return The media the styles are for, or <code>null</code> for the editor's.
   */
  String getMedium();
}
