package ro.dalvetec.ui.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model over another one: it gives its columns and rows, and tells its listeners of the
 * changes of the other model.
 */
public class DelegatingTableModel extends AbstractTableModel implements TableModelListener {

  /** The model delegated to. */
  protected TableModel model;

  /**
   * A model over nothing (until {@link #setModel(TableModel)}).
   */
  public DelegatingTableModel() {
    super();
  }

  /**
   * @param model The model delegated to.
   */
  public DelegatingTableModel(TableModel model) {
    setModel(model);
  }

  /**
   * @param model The model delegated to.
   */
  protected void setModel(TableModel model) {
    if (this.model != null) {
      this.model.removeTableModelListener(this);
    }
    this.model = model;
    if (model != null) {
      model.addTableModelListener(this);
    }
  }

  /**
   * @return The model delegated to.
   */
  public TableModel getModel() {
    return model;
  }

  @Override
  public int getRowCount() {
    return model == null ? 0 : model.getRowCount();
  }

  @Override
  public int getColumnCount() {
    return model == null ? 0 : model.getColumnCount();
  }

  @Override
  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return model.getValueAt(rowIndex, columnIndex);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return model.isCellEditable(rowIndex, columnIndex);
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    model.setValueAt(value, rowIndex, columnIndex);
  }

  /**
   * Tells the listeners of this model of a change (with this model as the source).
   *
   * @param event The change.
   */
  @Override
  public void tableChanged(TableModelEvent event) {
    fireTableChanged(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(),
        event.getColumn(), event.getType()));
  }
}
