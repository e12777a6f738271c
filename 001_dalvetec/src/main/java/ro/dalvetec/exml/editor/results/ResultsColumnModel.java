package ro.dalvetec.exml.editor.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The table model of a results view: one result a row, the columns in the order chosen.
 */
public class ResultsColumnModel extends AbstractTableModel {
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
    fireTableDataChanged();
  }

  /**
   * @param result A result.
   * @return <code>true</code> when it is shown; all are by default.
   */
  protected boolean isShown(DocumentPositionedInfo result) {
    return true;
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
    return columns[column].name();
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    DocumentPositionedInfo result = shown.get(rowIndex);
    switch (columns[columnIndex]) {
      case COLUMN_SEVERITY:
        return DocumentPositionedInfo.getSeverityName(result.getSeverity());
      case COLUMN_DESCRIPTION:
        return result.getMessage();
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
