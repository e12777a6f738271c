package ro.dalvetec.ecss.layout.table;

import ro.dalvetec.ecss.extensions.api.AuthorTableCellSepProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableColumnWidthProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table span resolver.
 */
public class TableSpanResolver {
  /** The author table cell span provider. */
  private AuthorTableCellSpanProvider authorTableCellSpanProvider;

  /** The author table column width provider. */
  private AuthorTableColumnWidthProvider authorTableColumnWidthProvider;

  /** The author table cell sep provider. */
  private AuthorTableCellSepProvider authorTableCellSepProvider;

  /**
   * Constructor.
   */
  public TableSpanResolver(AuthorTableCellSpanProvider authorTableCellSpanProvider, AuthorTableColumnWidthProvider authorTableColumnWidthProvider, AuthorTableCellSepProvider authorTableCellSepProvider) {
    this.authorTableCellSpanProvider = authorTableCellSpanProvider;
    this.authorTableColumnWidthProvider = authorTableColumnWidthProvider;
    this.authorTableCellSepProvider = authorTableCellSepProvider;
  }

  /**
   * Init.
   */
  public void init(AuthorElement authorElement) {
  }
}
