package ro.dalvetec.exml.editor.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.table.TableSorterInterface;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The table model of a results view: one result a row, the columns in the order chosen.
 */
public class ResultsColumnModel extends AbstractTableModel implements TableSorterInterface {
  /**
   * The names of the columns, by column: the keys of their translated titles.
   */
  private static final Map<ResultsColumn, String> TITLE_KEYS = new EnumMap<>(ResultsColumn.class);

  static {
    TITLE_KEYS.put(ResultsColumn.COLUMN_SEVERITY, "Severity");
    TITLE_KEYS.put(ResultsColumn.COLUMN_ADDITIONAL_INFO, "Info");
    TITLE_KEYS.put(ResultsColumn.COLUMN_DESCRIPTION, "Description");
    TITLE_KEYS.put(ResultsColumn.COLUMN_RESOURCE, "Resource");
    TITLE_KEYS.put(ResultsColumn.COLUMN_SYSTEMID, "System_ID");
    TITLE_KEYS.put(ResultsColumn.COLUMN_LOCATION, "Location");
    TITLE_KEYS.put(ResultsColumn.COLUMN_OPERATION_DESCRIPTION, "Operation");
    TITLE_KEYS.put(ResultsColumn.COLUMN_DITA_PROFILE, "Profile");
    TITLE_KEYS.put(ResultsColumn.COLUMN_DITA_PROBLEM_TYPE, "Type");
    TITLE_KEYS.put(ResultsColumn.COLUMN_XPATH_LOCATION, "XPath_location");
  }

  /**
   * The column of the model the results are sorted by, -1 when they are in the order they came.
   */
  private int sortedColumn = -1;

  /**
   * The order of the sort: {@link TableSorterInterface#ASCENDING}, {@link TableSorterInterface#DESCENDING}
   * or {@link TableSorterInterface#NO_ORDER}.
   */
  private int sortingOrder = NO_ORDER;

  /**
   * The columns, in order.
   */
  private final ResultsColumn[] columns;
  /**
   * All the results.
   */
  private final List<DocumentPositionedInfo> results = new ArrayList<>();
  /**
   * The results shown.
   */
  private List<DocumentPositionedInfo> shown = new ArrayList<>();
  /**
   * <code>true</code> when the description starts with the error code of the result.
   */
  private boolean errorCodeShown;

  /**
   * Constructor.
   *
   * @param columns The columns, in order.
   */
  public ResultsColumnModel(ResultsColumn[] columns) {
    this.columns = columns != null ? columns.clone() : new ResultsColumn[0];
  }

  /**
   * Shows other results.
   *
   * @param newResults The results.
   */
  public void setResults(List<DocumentPositionedInfo> newResults) {
    results.clear();
    if (newResults != null) {
      results.addAll(newResults);
    }
    refresh();
  }

  /**
   * @return All the results, shown or not.
   */
  public List<DocumentPositionedInfo> getResults() {
    return Collections.unmodifiableList(results);
  }

  /**
   * Computes again which results are shown.
   */
  protected void refresh() {
    List<DocumentPositionedInfo> newShown = new ArrayList<>();
    for (DocumentPositionedInfo result : results) {
      if (isShown(result)) {
        newShown.add(result);
      }
    }
    shown = newShown;
    sort();
    fireTableDataChanged();
  }

  /**
   * Sorts the results shown by the column and in the order chosen; the rows keep the order the
   * results came in when no order is chosen.
   */
  private void sort() {
    if (sortedColumn < 0 || sortedColumn >= columns.length || sortingOrder == NO_ORDER) {
      return;
    }
    final int column = sortedColumn;
    Comparator<DocumentPositionedInfo> comparator;
    if (columns[column] == ResultsColumn.COLUMN_LOCATION) {
      comparator = Comparator.comparingInt(DocumentPositionedInfo::getLine)
          .thenComparingInt(DocumentPositionedInfo::getColumn);
    } else {
      comparator = Comparator.comparing(result -> String.valueOf(valueOf(result, column)),
          String.CASE_INSENSITIVE_ORDER);
    }
    shown.sort(sortingOrder == DESCENDING ? comparator.reversed() : comparator);
  }

  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#getSortedColumn()
   */
  @Override
  public int getSortedColumn() {
    return sortedColumn;
  }

  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#getSortingOrder()
   */
  @Override
  public int getSortingOrder() {
    return sortingOrder;
  }

  /**
   * The rows are sorted in the model itself: a row of the view is the same row of the model.
   *
   * @see ro.dalvetec.ui.table.TableSorterInterface#getOriginalRow(int)
   */
  @Override
  public int getOriginalRow(int row) {
    return row;
  }

  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#getRowForOriginalRow(int)
   */
  @Override
  public int getRowForOriginalRow(int row) {
    return row;
  }

  /**
   * Sorts by a column: ascending, or the other way when already sorted ascending by it.
   *
   * @see ro.dalvetec.ui.table.TableSorterInterface#sortByColumn(int)
   */
  @Override
  public void sortByColumn(int index) {
    sortByColumn(index, index == sortedColumn && sortingOrder == ASCENDING ? DESCENDING : ASCENDING);
  }

  /**
   * @see ro.dalvetec.ui.table.TableSorterInterface#sortByColumn(int, int)
   */
  @Override
  public void sortByColumn(int index, int sortOrder) {
    sortedColumn = index;
    sortingOrder = sortOrder;
    refresh();
  }

  /**
   * @param result A result.
   * @return <code>true</code> when it is shown; all are by default.
   */
  protected boolean isShown(DocumentPositionedInfo result) {
    return true;
  }

  /**
   * @param errorCodeShown <code>true</code> when the description starts with the error code of
   * the result, when it has one.
   */
  public void setErrorCodeShown(boolean errorCodeShown) {
    if (this.errorCodeShown != errorCodeShown) {
      this.errorCodeShown = errorCodeShown;
      fireTableDataChanged();
    }
  }

  /**
   * @return <code>true</code> when the description starts with the error code of the result.
   */
  public boolean isErrorCodeShown() {
    return errorCodeShown;
  }

  /**
   * @return The results shown, in the order of the model.
   */
  public List<DocumentPositionedInfo> getShownResults() {
    return Collections.unmodifiableList(shown);
  }

  /**
   * @param result A result.
   * @return Its row in the model (the very object is looked for), -1 when it is not shown.
   */
  public int getRowOf(DocumentPositionedInfo result) {
    for (int i = 0; i < shown.size(); i++) {
      if (shown.get(i) == result) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Computes again which results are shown, after a change of a result (it was ignored, for
   * example).
   */
  public void resultsChanged() {
    refresh();
  }

  /**
   * @param row A row of the model.
   * @return Its result.
   */
  public DocumentPositionedInfo getResultAt(int row) {
    return shown.get(row);
  }

  /**
   * @param column A column.
   * @return Its index, or -1 when the model does not show it.
   */
  public int getColumnIndex(ResultsColumn column) {
    for (int i = 0; i < columns.length; i++) {
      if (columns[i] == column) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return shown.size();
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return columns.length;
  }

  /**
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int column) {
    return I18nSupport.getTranslator().getString(TITLE_KEYS.get(columns[column]));
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return valueOf(shown.get(rowIndex), columnIndex);
  }

  /**
   * @param result A result.
   * @param columnIndex A column of the model.
   * @return What the column shows of the result.
   */
  private Object valueOf(DocumentPositionedInfo result, int columnIndex) {
    switch (columns[columnIndex]) {
      case COLUMN_SEVERITY:
        return DocumentPositionedInfo.getSeverityName(result.getSeverity());
      case COLUMN_DESCRIPTION:
        String key = result.getErrorKey();
        return errorCodeShown && key != null && !key.isEmpty()
            ? "[" + key + "] " + result.getMessage() : result.getMessage();
      case COLUMN_SYSTEMID:
        return result.getSystemID();
      case COLUMN_RESOURCE:
        String systemId = result.getSystemID();
        return systemId != null ? systemId.substring(systemId.lastIndexOf('/') + 1) : null;
      case COLUMN_LOCATION:
        return result.getLine() > 0 ? result.getLine() + ":" + result.getColumn() : "";
      case COLUMN_ADDITIONAL_INFO:
        return result.getEngineName();
      default:
        return null;
    }
  }
}
