package ro.dalvetec.ecss.layout.table;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.WidthRepresentation;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table layout.
 */
public interface TableLayout {
  /**
   * Gets the all colspec width representations.
   */
  List<WidthRepresentation> getAllColspecWidthRepresentations();

  /**
   * Gets the cell width.
   */
  List<WidthRepresentation> getCellWidth(AuthorElement authorElement, int value, Integer integer);

  /**
   * Gets the col sep.
   */
  boolean getColSep(AuthorElement authorElement, int value);

  /**
   * Gets the col span.
   */
  Integer getColSpan(AuthorElement authorElement);

  /**
   * Gets the row sep.
   */
  boolean getRowSep(AuthorElement authorElement, int value);

  /**
   * Gets the row span.
   */
  Integer getRowSpan(AuthorElement authorElement);

  /**
   * Init.
   */
  void init(AuthorElement authorElement);

  /**
   * Tells if table accepting width.
   */
  boolean isTableAcceptingWidth(String text);

  /**
   * Tells if table and columns resizable.
   */
  boolean isTableAndColumnsResizable(String text);
}
