package ro.dalvetec.exml.editor.results;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of a results view: its model gives one result a row; rows may be sorted, so view rows
 * are converted to model rows.
 */
public abstract class ResultsTableBase extends JTable {
  /**
   * The ID of the table, under which its layout is kept.
   */
  private final String id;

  /**
   * Constructor.
   *
   * @param model The model of the results.
   * @param id The ID of the table.
   */
  protected ResultsTableBase(TableModel model, String id) {
    super(model);
    this.id = id;
    setAutoCreateRowSorter(true);
  }

  /**
   * @return The ID of the table.
   */
  public String getId() {
    return id;
  }

  /**
   * @return The model of the results.
   */
  public TableModel getResultsColumnModel() {
    return getModel();
  }

  /**
   * @param viewRow A row as shown.
   * @return The row in the model, or -1 when there is none.
   */
  public int toModelRow(int viewRow) {
    if (viewRow < 0 || viewRow >= getRowCount()) {
      return -1;
    }
    return convertRowIndexToModel(viewRow);
  }

  /**
   * @return The indexes of all the columns: they all make the key of a result.
   */
  public int[] getColumnIndexes() {
    int[] indexes = new int[getModel().getColumnCount()];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = i;
    }
    return indexes;
  }
}
