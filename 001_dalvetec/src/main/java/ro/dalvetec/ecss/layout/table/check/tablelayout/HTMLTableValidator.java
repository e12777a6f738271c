package ro.dalvetec.ecss.layout.table.check.tablelayout;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.commons.table.support.HTMLTableCellInfoProvider;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.CALSAndHTMLTableLayoutProblem;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;
import ro.dalvetec.ecss.layout.TableCellModel;
import ro.dalvetec.ecss.layout.TableErrorCodes;
import ro.dalvetec.ecss.layout.TableLayout;
import ro.dalvetec.ecss.layout.table.grid.TableAccess;

/**
 * Checks the layout of an HTML table: the table and its row groups have rows, the
 * <code>rowspan</code> and <code>colspan</code> of the cells are integers, and every row fills
 * as many columns as the widest row once the cells spanning rows and columns are placed.
 */
public class HTMLTableValidator {

  /** The attribute giving the rows a cell spans. */
  private static final String ROWSPAN = "rowspan";

  /** The attribute giving the columns a cell spans. */
  private static final String COLSPAN = "colspan";

  /**
   * No instances.
   */
  private HTMLTableValidator() {
  }

  /**
   * Checks an HTML table and reports its layout problems.
   *
   * @param table The table element.
   * @param errorsListener Told of each problem found.
   * @param styles The styles of the table's elements (which are rows, row groups, cells).
   * @param cellInfoProvider The cell information of HTML tables; the spans are read from the
   *     <code>rowspan</code> and <code>colspan</code> attributes of the cells.
   */
  public static void validateTable(AuthorElement table, TableLayoutErrorsListener errorsListener,
      ScenarioException styles, HTMLTableCellInfoProvider cellInfoProvider) {
    checkRowGroups(table, errorsListener, styles);
    AuthorElement[] rows = TableAccess.getRows(table, styles).toArray(new AuthorElement[0]);
    if (rows.length == 0) {
      errorsListener.add(table, table, TableErrorCodes.NO_ROWS, table.getName());
      return;
    }
    HtmlCellModel cellModel = new HtmlCellModel();
    for (AuthorElement row : rows) {
      for (AuthorElement cell : cellModel.getChildElements(row)) {
        checkSpan(cell, ROWSPAN, table, errorsListener);
        checkSpan(cell, COLSPAN, table, errorsListener);
      }
    }
    TableLayout<AuthorElement, AuthorElement> grid =
        new TableLayout<AuthorElement, AuthorElement>(rows, cellModel, errorsListener);
    int columnCount = grid.getColumnCount();
    for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
      int filled = 0;
      for (int column = 0; column < columnCount; column++) {
        if (grid.getCellAt(rowIndex, column) != null) {
          filled++;
        }
      }
      if (filled < columnCount) {
        errorsListener.add(rows[rowIndex], table,
            CALSAndHTMLTableLayoutProblem.ROW_CELL_COUNT_UNDERFLOW, filled, columnCount);
      }
    }
  }

  /**
   * Reports the header, body and footer groups of the table that have no rows.
   */
  private static void checkRowGroups(AuthorElement table, TableLayoutErrorsListener errorsListener,
      ScenarioException styles) {
    for (AuthorNode child : table.getContentNodes()) {
      if (child instanceof AuthorElement) {
        Styles childStyles = styles.getStyles((AuthorElement) child);
        if (childStyles != null && (childStyles.isTableHeaderGroup()
            || childStyles.isTableFooterGroup() || childStyles.isTableRowGroup())
            && TableAccess.getRows((AuthorElement) child, styles).isEmpty()) {
          errorsListener.add(child, table, TableErrorCodes.NO_ROWS, child.getName());
        }
      }
    }
  }

  /**
   * Reports a span attribute of a cell whose value is no integer.
   */
  private static void checkSpan(AuthorElement cell, String attributeName, AuthorElement table,
      TableLayoutErrorsListener errorsListener) {
    AttrValue attribute = cell.getAttribute(attributeName);
    String value = attribute != null ? attribute.getValue() : null;
    if (value != null && parseSpan(value) < 0) {
      errorsListener.add(cell, table, CALSAndHTMLTableLayoutProblem.ATTRIBUTE_VALUE_NOT_INTEGER,
          attributeName, value);
    }
  }

  /**
   * @param value The value of a span attribute.
   * @return The span, -1 when the value is no integer.
   */
  private static int parseSpan(String value) {
    try {
      return Math.max(0, Integer.parseInt(value.trim()));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * The cells of an HTML table: the element children of the rows, spanning the rows and columns
   * their <code>rowspan</code> and <code>colspan</code> say (1 when absent or no integer).
   */
  private static class HtmlCellModel implements TableCellModel<AuthorElement, AuthorElement> {
    @Override
    public int getRowSpan(AuthorElement cell) {
      return span(cell, ROWSPAN);
    }

    @Override
    public int getColSpan(AuthorElement cell) {
      return span(cell, COLSPAN);
    }

    @Override
    public AuthorElement unwrap(AuthorElement cell) {
      return cell;
    }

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
     * @return -1: a cell may span to the last row of the table.
     */
    @Override
    public int countSpannedSiblings(AuthorElement[] rows, int index) {
      return -1;
    }

    /**
     * @return The span an attribute gives, 1 when absent, no integer or 0.
     */
    private static int span(AuthorElement cell, String attributeName) {
      AttrValue attribute = cell.getAttribute(attributeName);
      int span = attribute != null && attribute.getValue() != null ? parseSpan(attribute.getValue()) : 1;
      return span > 0 ? span : 1;
    }
  }
}
