package ro.dalvetec.cmdline;

import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Table model for command line operations
 */
@SuppressWarnings({"rawtypes","unchecked"})
class CmdLineTableModel extends AbstractTableModel {
  /**
   * A list with CmdLineInfo
   */
  private List rows;

  /**
   * Extended columns flag.
   */
  private boolean extendedColumns;
  
  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Constructor
   * 
   * @param rows A list with CmdLineInfo
   */
  public CmdLineTableModel(List rows, boolean extendedColumns){
    super();
    this.extendedColumns = extendedColumns;
    // The list is held by reference. Row edits change the caller's list, and getRows returns that
    // same list.
    this.rows = rows;
  }

  /**
   * Replace the selected row with a new CmdLine info.
   * @param row The row
   * @param cmdLine The new CmdLine info
   */
  public void replaceRow(int row, CmdLineInfo cmdLine){
    rows.set(row, cmdLine);
    fireTableRowsUpdated(row, row);
  }

  /**
   * Set the rows
   * @param rows the rows
   */
  public void setRows(List rows) {
    this.rows = rows;
    fireTableDataChanged();
  }
  
  /**
   * Set the value at the row,col
   * @param desc the desc
   * @param row the row
   * @param col the col
   */
  public void setValueAt(Object desc, int row, int col){
    if(col == 0) {
      CmdLineInfo info = (CmdLineInfo)getValueAt(row, 0);
      info.description = (String) desc;
      fireTableChanged(new TableModelEvent(this, row,row, col));
    }
  }
  /**
   * return the rows
   * @return A list with CmdLineInfo
   */
  public List getRows() {
    return rows;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return rows.size();
  }

  /**
   * @see AbstractTableModel#getColumnName(int)
   */
  public String getColumnName(int column){
    String colName = "";
    // Extended mode adds Shortcut key between Name and Description. These indexes must match
    // getValueAt and getColumnCount.
    if (extendedColumns) {
      switch(column){
        case 0 :
          colName = messages.getString("Name");
          break;
        case 1:
          colName = messages.getString("Shortcut_key");
          break;
        case 2:
          colName = messages.getString("Description");
          break;
      }
    } else {
      switch(column){
        case 0 :
          colName = messages.getString("Name");
          break;
        case 1:
          colName = messages.getString("Description");
          break;
      }
    }
    return colName;
  }

  /**
   * @see AbstractTableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int arg0, int arg1) {
    // Cells are never edited in place. Changes go through replaceRow, addRow and removeRow.
    return false;
  }

  /**
   * return the value at row, col
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int col) {
    CmdLineInfo info = (CmdLineInfo)rows.get(row);
    Object value = null;
    if (extendedColumns) {
      switch(col){
        case 0 :
          value = info.name;
          break;
        case 1:
          value = info.keyStroke;
          break;
        case 2:
          value = info.description;
          break;
      }
    } else {
      switch(col){
        case 0 :
          value = info.name;
          break;
        case 1:
          value = info.description;
          break;
      }
    }
    // Null fields display as empty text, and every value is returned as a String.
    if (value == null) {
      value = "";
    }
    
    return value.toString();
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    if (extendedColumns) {
      return 3;
    }
    return 2;
  }

  /**
   * Add a new CmdLineInfo
   * @param cmdLine The new CmdLineInfo
   */
  public void addRow(CmdLineInfo cmdLine) {
    rows.add(cmdLine);
    // Rows are always appended, so the inserted index is the last one.
    int rowNo = rows.size() - 1;
    fireTableRowsInserted(rowNo,rowNo);
  }

  /**
   * Move a row in a direction
   * @param row The row to be moved
   * @param up Move up or not
   */
  public void moveRow(int row, boolean up)
  {
    // Moving the first row up, or the last row down, does nothing. Otherwise the row swaps with
    // its neighbour.
    if ((up && row > 0) || (!up && row < (getRowCount() - 1))) {
      Object rowObject = rows.get(row);
      rows.remove(row);
      rows.add(row + (up ? -1 : 1), rowObject);
      fireTableRowsUpdated(up ? row - 1 : row, up ? row : row + 1);
      
    }
  }

  /**
   * Remove a row from the table
   * 
   * @param row The row to be removed
   */
  public void removeRow(int row) {
    rows.remove(row);
    fireTableRowsDeleted(row,row);
  }
}
