package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;

/**
 * The style holder.
 */
public interface StyleHolder {
  /**
   * Gets the attributes display filter.
   */
  AuthorAttributesDisplayFilter getAttributesDisplayFilter();

  /**
   * Gets the styles filter.
   */
  StylesFilter getStylesFilter();

  /**
   * Sets the attributes display filter.
   */
  void setAttributesDisplayFilter(AuthorAttributesDisplayFilter authorAttributesDisplayFilter);
}
