package ro.dalvetec.ecss.layout.table;

import ro.dalvetec.ecss.extensions.api.AuthorTableCellSepProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableColumnWidthProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Gives the spans of the cells of a table from the providers of the document type, initialized on
 * the table.
 */
public class TableSpanResolver implements AuthorTableCellSpanProvider {
  /** Gives the spans of the cells; may be <code>null</code>. */
  private AuthorTableCellSpanProvider authorTableCellSpanProvider;

  /** Gives the widths of the columns; may be <code>null</code>. */
  private AuthorTableColumnWidthProvider authorTableColumnWidthProvider;

  /** Gives the separators of the cells; may be <code>null</code>. */
  private AuthorTableCellSepProvider authorTableCellSepProvider;

  /**
   * Constructor.
   *
   * @param authorTableCellSpanProvider Gives the spans of the cells; may be <code>null</code>.
   * @param authorTableColumnWidthProvider Gives the widths of the columns; may be
   * <code>null</code>.
   * @param authorTableCellSepProvider Gives the separators of the cells; may be <code>null</code>.
   */
  public TableSpanResolver(AuthorTableCellSpanProvider authorTableCellSpanProvider,
      AuthorTableColumnWidthProvider authorTableColumnWidthProvider,
      AuthorTableCellSepProvider authorTableCellSepProvider) {
    this.authorTableCellSpanProvider = authorTableCellSpanProvider;
    this.authorTableColumnWidthProvider = authorTableColumnWidthProvider;
    this.authorTableCellSepProvider = authorTableCellSepProvider;
  }

  /**
   * @see AuthorTableCellSpanProvider#getDescription()
   */
  @Override
  public String getDescription() {
    return authorTableCellSpanProvider != null ? authorTableCellSpanProvider.getDescription()
        : "Cell spans";
  }

  /**
   * Initializes the span provider on a table.
   *
   * @param table The table.
   */
  @Override
  public void init(AuthorElement table) {
    if (authorTableCellSpanProvider != null) {
      authorTableCellSpanProvider.init(table);
    }
  }

  /**
   * @see AuthorTableCellSpanProvider#hasColumnSpecifications(AuthorElement)
   */
  @Override
  public boolean hasColumnSpecifications(AuthorElement table) {
    return authorTableCellSpanProvider != null
        && authorTableCellSpanProvider.hasColumnSpecifications(table);
  }

  /**
   * @see AuthorTableCellSpanProvider#getRowSpan(AuthorElement)
   */
  @Override
  public Integer getRowSpan(AuthorElement cell) {
    return authorTableCellSpanProvider != null ? authorTableCellSpanProvider.getRowSpan(cell)
        : null;
  }

  /**
   * @see AuthorTableCellSpanProvider#getColSpan(AuthorElement)
   */
  @Override
  public Integer getColSpan(AuthorElement cell) {
    return authorTableCellSpanProvider != null ? authorTableCellSpanProvider.getColSpan(cell)
        : null;
  }

  /**
   * @return Gives the widths of the columns; may be <code>null</code>.
   */
  public AuthorTableColumnWidthProvider getColumnWidthProvider() {
    return authorTableColumnWidthProvider;
  }

  /**
   * @return Gives the separators of the cells; may be <code>null</code>.
   */
  public AuthorTableCellSepProvider getCellSepProvider() {
    return authorTableCellSepProvider;
  }
}
