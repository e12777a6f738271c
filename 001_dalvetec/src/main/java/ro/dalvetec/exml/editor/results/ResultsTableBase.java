package ro.dalvetec.exml.editor.results;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import ro.dalvetec.ui.table.ApplicationRowSorter;
import ro.dalvetec.ui.table.TableSorterInterface;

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
    if (model instanceof TableSorterInterface) {
      // The model sorts its results itself; a click on the header of a column sorts by it.
      final TableSorterInterface sorter = (TableSorterInterface) model;
      setRowSorter(new ApplicationRowSorter(sorter, this));
      getTableHeader().addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          int viewColumn = columnAtPoint(e.getPoint());
          if (viewColumn >= 0 && SwingUtilities.isLeftMouseButton(e)) {
            sorter.sortByColumn(convertColumnIndexToModel(viewColumn));
            getTableHeader().repaint();
          }
        }
      });
    } else {
      setAutoCreateRowSorter(true);
    }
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
