package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The styles filter.
 */
public interface StylesFilter {
  /**
   * Gets the description.
   */
  String getDescription();

  /**
   * Filter.
   */
  Styles filter(Styles styles, AuthorNode authorNode);
}
