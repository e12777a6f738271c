package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.awt.Component;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.LabelCellRenderer;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.table.StringListTablePanel;

/**
 * Panel holding a list of DITAVAL files.
 */
public class DitavalListPanel extends StringListTablePanel {
  /**
   * Data model for the table.
   */
  private DitavalTableModel tableModel;
  
  /**
   * Constructor.
   */
  public DitavalListPanel() {
    super(false, true, false, false, true, false);
    addButton.setText(translator.getString("Add"));
    removeButton.setText(translator.getString("Remove"));
  }

  /**
   * @see ro.dalvetec.ui.table.StringListTablePanel#addNewRow()
   */
  @Override
  protected int addNewRow() {
    boolean added = true;
    URL chosen = ApplicationContext.getInstance().chooseURL(
        translator.getString("Choose"),
        new String[] {
          "ditaval"
        },
        translator.getString("DITAVAL_files"),
        null,
        null);
    String newRow = chosen != null ? chosen.toExternalForm() : null;
    // A null path means the chooser was cancelled. The superclass gets 1 when a row was added and
    // -1 otherwise.
    if(newRow != null) {
      // addRow never returns -1, so a chosen path is always added, duplicates included.
      added = tableModel.addRow(newRow) != -1;
    } else {
      added = false;
    }
    
    //row added
    return added ? 1 : -1;
  }

  /**
   * @see ro.dalvetec.ui.table.StringListTablePanel#createTable()
   */
  @Override
  protected ApplicationTable createTable() {
    tableModel = new DitavalTableModel();
    ApplicationTable table = new ApplicationTable(tableModel);

    LabelCellRenderer cellRenderer = new LabelCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(
          JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
          int column) {
        if (value instanceof String) {
          String item = (String) value;
          try {
            // A string that parses as a URL is shown with its user info masked, in the cell and in
            // the tooltip. Other strings are rendered unchanged.
            URL url = new URL(item);
            JLabel compo = (JLabel) super.getTableCellRendererComponent(table, URLUtil.maskUserInfo(url), isSelected, hasFocus, row,
                column);
            tooltipText = URLUtil.maskUserInfo(url).toString();
            setToolTipText(tooltipText);
            setBorder(null);
              
            return compo;
          } catch (MalformedURLException e1) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          }
        }else{
          return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
      };
    };
    table.setDefaultRenderer(String.class, cellRenderer);
    // With single selection, deleteRow only ever gets one row index.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    return table;
  }

  /**
   * 
   * @see ro.dalvetec.ui.table.StringListTablePanel#deleteRow(int)
   */
  @Override
  protected boolean deleteRow(int row) {
    // An index out of range throws from the list instead of returning false.
    return tableModel.removeRow(row) != null;
  }

  /**
   * 
   * @see ro.dalvetec.ui.table.StringListTablePanel#editRow(int)
   */
  @Override
  protected void editRow(int row) {
  }

  /**
   * @see ro.dalvetec.ui.table.StringListTablePanel#moveRows(int, int)
   */
  @Override
  protected void moveRows(int firstRow, int lastRow) {}

  /**
   * @return The DITAVAL files.
   */
  public List<String> getDitavalFiles() {
    // This is the model's live list, not a copy, so changes made through it alter the table
    // without firing events.
    return tableModel.getFiles();
  }

  /**
   * @see ro.dalvetec.ui.table.StringListTablePanel#getPreferredTableSize()
   */
  @Override
  protected Dimension getPreferredTableSize() {
    return new Dimension(150, 100);
  }

  /**
   * Set the DITAVAL file used for this dialog.
   * @param files DITAVAL files.
   */
  public void setDitavalFiles(List<String> files) {
    // Clear the current list
    for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
      // Rows are removed from last to first so the remaining indexes stay valid, and each removal
      // fires its own delete event.
      tableModel.removeRow(i);
    }
    // A null list just leaves the table empty.
    if (files != null) {
      for (int i = 0; i < files.size(); i++) {
        // Build the new list
        tableModel.addRow(files.get(i));
      }
    }
  }
  
  /**
   * Data model for the list of ditaval files.
   */
  static class DitavalTableModel extends AbstractTableModel {

    private final List<String> rows=new ArrayList<String>();

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
      return 1;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
      return rows.size();
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // The column index is ignored because the model has a single column.
      return rows.get(rowIndex);
    }

    /**
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      //not editable
      return false;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column) {
      String name = null;

      if (column == 0) {
        // Column indexes other than 0 get a null name.
        name = DitavalListPanel.translator.getString("DITAVAL_files");
      }
      return name;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int columnIndex) {
      return String.class;
    }

    /**
     * Remove the row at the given index.
     *
     * @param index Index of row to be removed.
     */
    public String removeRow(int index) {
      String rm = rows.remove(index);
      // The event fires after the removal, so listeners already see the smaller row count.
      fireTableRowsDeleted(index, index);
      return rm;
    }

    /**
     * Add a row.
     *
     * @param path New file.
     * 
     * @return The index of the added row.
     */
    public int addRow(String path) {
      rows.add(path);
      int row = rows.size() - 1;
      // For the first row on an empty table, size 1 gives row index 0, which is what is fired and
      // returned.
      fireTableRowsInserted(row, row);
      return row;
    }
    
    /**
     * 
     * @return the list of DITAVAL files added by the user.
     */
    public List<String> getFiles() {
      return rows;
    }
  }
}
