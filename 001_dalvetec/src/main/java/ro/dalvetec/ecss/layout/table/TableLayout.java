package ro.dalvetec.ecss.layout.table;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSepProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableColumnWidthProvider;
import ro.dalvetec.ecss.extensions.api.WidthRepresentation;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table layout.
 */
public class TableLayout {
  /** The author table cell span provider. */
  private AuthorTableCellSpanProvider authorTableCellSpanProvider;

  /** The author table column width provider. */
  private AuthorTableColumnWidthProvider authorTableColumnWidthProvider;

  /** The author table cell sep provider. */
  private AuthorTableCellSepProvider authorTableCellSepProvider;

  /**
   * Constructor.
   */
  public TableLayout(AuthorTableCellSpanProvider authorTableCellSpanProvider, AuthorTableColumnWidthProvider authorTableColumnWidthProvider, AuthorTableCellSepProvider authorTableCellSepProvider) {
    this.authorTableCellSpanProvider = authorTableCellSpanProvider;
    this.authorTableColumnWidthProvider = authorTableColumnWidthProvider;
    this.authorTableCellSepProvider = authorTableCellSepProvider;
  }

  /**
   * Gets the all colspec width representations.
   */
  public List<WidthRepresentation> getAllColspecWidthRepresentations() {
    return null;
  }

  /**
   * Gets the cell width.
   */
  public List<WidthRepresentation> getCellWidth(AuthorElement authorElement, int value, Integer integer) {
    return null;
  }

  /**
   * Gets the col sep.
   */
  public boolean getColSep(AuthorElement authorElement, int value) {
    return false;
  }

  /**
   * Gets the col span.
   */
  public Integer getColSpan(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the row sep.
   */
  public boolean getRowSep(AuthorElement authorElement, int value) {
    return false;
  }

  /**
   * Gets the row span.
   */
  public Integer getRowSpan(AuthorElement authorElement) {
    return null;
  }

  /**
   * Init.
   */
  public void init(AuthorElement authorElement) {
  }

  /**
   * Tells if table accepting width.
   */
  public boolean isTableAcceptingWidth(String text) {
    return false;
  }

  /**
   * Tells if table and columns resizable.
   */
  public boolean isTableAndColumnsResizable(String text) {
    return false;
  }
}
