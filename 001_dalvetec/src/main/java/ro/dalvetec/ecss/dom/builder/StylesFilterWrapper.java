package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.extensions.api.StylesFilter;

/**
 * Wrapper for {@link ro.dalvetec.ecss.extensions.api.StylesFilter}.
 */
public interface StylesFilterWrapper {
  /**
   * Wrap the given styles filter.
   * 
   * @param stylesFilter Styles filter to wrap.
   * @return The wrapped styles filter.
   */
  StylesFilter wrapStylesFilter(StylesFilter stylesFilter);
}
