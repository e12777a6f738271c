package ro.dalvetec.ecss.layout.table.grid;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.commons.table.support.CALSTableCellInfoProvider;
import ro.dalvetec.ecss.layout.TableCellModel;

/**
 * Tells how the cells of a CALS table span its rows and columns: the vertical span from the
 * <code>morerows</code> attribute, the horizontal one from the column interval the cell info
 * provider gives (its <code>namest</code>/<code>nameend</code>).
 */
public class CellInfoLookup implements TableCellModel<AuthorElement, AuthorElement> {
  /** The styles of the table's elements. */
  private final ScenarioException styles;

  /** Gives the columns the cells span. */
  private final CALSTableCellInfoProvider cellInfoProvider;

  /**
   * Constructor.
   *
   * @param styles The styles of the table's elements.
   * @param cellInfoProvider Gives the columns the cells span, may be <code>null</code>.
   */
  public CellInfoLookup(ScenarioException styles, CALSTableCellInfoProvider cellInfoProvider) {
    this.styles = styles;
    this.cellInfoProvider = cellInfoProvider;
  }

  /**
   * @return The rows the cell covers: 1 and its <code>morerows</code>.
   */
  @Override
  public int getRowSpan(AuthorElement cell) {
    AttrValue moreRows = cell.getAttribute("morerows");
    try {
      return moreRows != null && moreRows.getValue() != null
          ? 1 + Math.max(0, Integer.parseInt(moreRows.getValue().trim())) : 1;
    } catch (NumberFormatException e) {
      return 1;
    }
  }

  /**
   * @return The columns the cell covers, from the interval the cell info provider gives; 1 when
   *         it gives none.
   */
  @Override
  public int getColSpan(AuthorElement cell) {
    int[] interval = cellInfoProvider != null ? cellInfoProvider.getColSpanInterval(cell) : null;
    return interval != null && interval.length == 2 && interval[1] >= interval[0]
        ? interval[1] - interval[0] + 1 : 1;
  }

  /**
   * @return The cell itself.
   */
  @Override
  public AuthorElement unwrap(AuthorElement cell) {
    return cell;
  }

  /**
   * @return The cells of a row: its element children, in document order.
   */
  @Override
  public AuthorElement[] getChildElements(AuthorElement row) {
    List<AuthorElement> cells = new ArrayList<AuthorElement>();
    for (AuthorNode child : row.getContentNodes()) {
      if (child instanceof AuthorElement) {
        cells.add((AuthorElement) child);
      }
    }
    return cells.toArray(new AuthorElement[0]);
  }

  /**
   * @return -1: the rows a cell spans are not bounded by a row group here.
   */
  @Override
  public int countSpannedSiblings(AuthorElement[] rows, int index) {
    return -1;
  }

  /**
   * @return The styles of the table's elements.
   */
  public ScenarioException getStyles() {
    return styles;
  }
}
