package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The author table cell span provider.
 */
public interface AuthorTableCellSpanProvider {
  /**
   * Gets the description.
   */
  String getDescription();

  /**
   * Init.
   */
  void init(AuthorElement element);

  /**
   * Has column specifications.
   */
  boolean hasColumnSpecifications(AuthorElement element);

  /**
   * Gets the row span.
   */
  Integer getRowSpan(AuthorElement element);

  /**
   * Gets the col span.
   */
  Integer getColSpan(AuthorElement element);
}
