package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table cell model.
 */
public interface TableCellModel<T, U> {
  /**
   * Gets the row span.
   */
  int getRowSpan(AuthorElement cell);

  /**
   * Gets the col span.
   */
  int getColSpan(AuthorElement cell);

  /**
   * Unwrap.
   */
  AuthorElement unwrap(AuthorElement cell);

  /**
   * Gets the child elements.
   */
  AuthorElement[] getChildElements(AuthorElement parent);

  /**
   * Count spanned siblings.
   */
  int countSpannedSiblings(AuthorElement[] rowCells, int index);
}
