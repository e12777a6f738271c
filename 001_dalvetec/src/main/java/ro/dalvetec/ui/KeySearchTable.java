package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.table.base.BaseTable;

/**
 * A table that supports also keyboard search.
 */
public class KeySearchTable extends BaseTable implements
  KeySearchComponent {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeySearchTable.class.getName());

  /**
   * Search table model.
   *
   */
  public static class SearchableTableModel extends DefaultTableModel implements ExtendedTableModel {

    /**
     * @see javax.swing.table.DefaultTableModel()
     */
    public SearchableTableModel() {
      super();
    }

    /**
     * @see javax.swing.table.DefaultTableModel(Object[],int)
     */
    public SearchableTableModel(Object[] columnNames, int rowCount) {
      super(columnNames, rowCount);
    }

    /**
     * @see javax.swing.table.DefaultTableModel(int, int)
     */
    public SearchableTableModel(int rowCount, int columnCount) {
      super(rowCount, columnCount);
    }

    /**
     * @see javax.swing.table.DefaultTableModel(Object[][],Object[])
     */
    public SearchableTableModel(Object[][] data, String[] columnNames) {
      super(data, columnNames);
    }

    /**
     * @see ro.dalvetec.ui.ExtendedTableModel#getSearchableColumn(int)
     */
    public int getSearchableColumn(int column) {
      // Returning -1 means no redirect, so getSearchColumn keeps the selected column.
      return -1;
    }
    
  }

  /**
   * Manager for supporting keyboard search.
   */
  private KeySearchHandler keySearch =
    new KeySearchHandler(this);

  /**
   * Constructor.
   */
  public KeySearchTable() {
    this(new SearchableTableModel());
  }

  /**
   * Constructor.
   */
  public KeySearchTable(boolean autoCreateColumnsFromModel) {
    this(autoCreateColumnsFromModel, false);
  }
  
  /**
   * Constructor.
   */
  public KeySearchTable(boolean autoCreateColumnsFromModel, boolean isActivTable) {
    super(autoCreateColumnsFromModel, isActivTable);
    
  }

  /**
   * @see javax.swing.JTable#JTable(TableModel)
   */
  public KeySearchTable(TableModel model) {
    super(model);
  }

  /**
   * Constructor.
   * 
   * @param model The extended table model.
   */
  public KeySearchTable(ExtendedTableModel model) {
    super(model);
  }

  /**
   * @see javax.swing.JTable#createDefaultDataModel()
   */
  protected TableModel createDefaultDataModel() {
    // Models created by JTable by default are searchable.
    return new SearchableTableModel();
  }
  
  
  /**
   * Whether the key based search is enabled.
   */
  private boolean keySearchEnabled = true;
  
  /**
   * Sets if the key based search is enabled
   * @param keySearchEnabled <code>true</code> to enable the feature
   */
  public void setEnabledKeySearch(boolean keySearchEnabled){
    this.keySearchEnabled = keySearchEnabled;
  }

  /**
   * @see javax.swing.JTable#processKeyEvent(java.awt.event.KeyEvent)
   */
  protected void processKeyEvent(KeyEvent e) {
    // While a cell is being edited, keys go through normal processing so the editor receives them.
    if(!keySearchEnabled || isEditing()){
      //Take no action if the key search is disabled
      super.processKeyEvent(e);
      return;
    }
    // Otherwise every key event goes to the search handler instead of JTable.
    // processIgnoredKeyEvent is the way back to standard handling.
    keySearch.handleKeyEvent(e);
  }

  /**
   * @see ro.dalvetec.ui.KeySearchComponent#searchAndSelectMatch(int, int, String).
   */
  public boolean searchAndSelectMatch(
      int startRow, 
      int endRow, 
      String searchString) {
    boolean valueFound = false;

    // Get the cell text from the search column.
    int searchColumn = getSearchColumn();
    // A search column of -1 means no column is selected and the model named none.
    if (searchColumn != -1) {
      // startRow is inclusive and endRow is exclusive. The first matching row wins.
      for (int i = startRow; i < endRow; i++) {
        String cellText = getCellText(i, searchColumn);
        if (cellText != null) {
          // The match is a case-insensitive prefix. An empty search string matches the first row
          // whose text is not null.
          if (cellText.toLowerCase().startsWith(searchString.toLowerCase())) {
            // Select the row
            getSelectionModel().setSelectionInterval(i, i);
            // Scroll
            Rectangle cellRect = getCellRect(i, searchColumn, false);
            // Perform the scroll action.
            scrollRectToVisible(cellRect);
            valueFound = true;
            break;
          }
        }
      }

    } else {
      logger.debug("Don't perform search, no column selected");
    }
    return valueFound;
  }
  
  /**
   * Returns the first searcheable column index or the selected column from 
   * {@link BaseTable#getSelectedColumn()} 
   * @return the search column. 
   * Returns -1 if cannot find a column where to search.
   */
  protected int getSearchColumn() {
    //Get the column with the search string.
    int searchColumn = -1;
    TableModel model = getModel();
    
    if (searchColumn == -1) {
      searchColumn = getSelectedColumn();
    }
    // Support for ExtendedTableModel.
    if(model instanceof ExtendedTableModel){
      ExtendedTableModel extendedModel = (ExtendedTableModel) model;
      // The view index is converted to the model for the query, and the answer is converted back
      // to the view. With no selection, JTable passes -1 through unchanged, so the model can still
      // name a column.
      int firstSearcheableColumn = extendedModel.getSearchableColumn(convertColumnIndexToModel(searchColumn));
      if(firstSearcheableColumn != -1){
        searchColumn = convertColumnIndexToView(firstSearcheableColumn); 
      }
    }
    
    return searchColumn;
  }
  
  /**
   * Process the ignored keyboard event.
   * <br>
   * Usually after this process one of the standard JTable methods will be 
   * called.
   * @param e The key event.
   */
  public void processIgnoredKeyEvent(KeyEvent e) {
    // Calling super here bypasses the key search override in this class.
    super.processKeyEvent(e);
  }
  
  /**
   * @return the selected row indexes.
   */
  public int[] getSelectedRowIndexes(){
    return getSelectedRows();
  }

  /**
   * Get the given cell label.
   *
   * @param row Row.
   * @param column Column.
   * @return The cell label or <code>null</code>.
   */
  protected String getCellText(int row, int column) {
    String value = null;
    boolean extracted = false;
    // The text comes from the renderer so the search matches what is displayed, not the raw value.
    // Selection and focus are passed as false.
    TableCellRenderer renderer = getCellRenderer(row, column);
    // Get the renderer component.
    Component rendererComp =
      renderer.getTableCellRendererComponent(
          KeySearchTable.this,
          getValueAt(row, column),
          false,
          false,
          row,
          column);
    if (rendererComp instanceof JLabel) {
      value = ((JLabel)rendererComp).getText();
      extracted = true;
    } else if (rendererComp instanceof JTextComponent) {
      value = ((JTextComponent)rendererComp).getText();
      extracted = true;
    }
    
    // Other renderer components fall back to String.valueOf of the value. A null value yields
    // null, and search skips that row.
    if (!extracted) {
      Object cellValue = getValueAt(row, column);
      if (cellValue != null) {
        value = String.valueOf(cellValue);
      }
    }

    return value;
  }
  
  /**
   * If this is set, the added mouse motion listeners are wrapped so that
   * the tooltips are not shown on mouse hover.
   */
  private boolean hideTooltipOnHover = false;
  
  /**
   * @see javax.swing.JTable#addMouseMotionListener(java.awt.event.MouseMotionListener)
   */
  public synchronized void addMouseMotionListener(MouseMotionListener adapter) {
    //Wrap the listener if old tooltip hide mechanism is on.
    if(hideTooltipOnHover){
      // The flag is read when a listener is added, so only listeners added after
      // setHideTooltipOnMouseHover(true) are wrapped.
      adapter = ClipboardUtil.wrapMouseMotionListener(
          KeySearchTable.this, 
          adapter);
    }
    super.addMouseMotionListener(adapter);
  }
  
  
  /**
   * Sets if the tooltips should be hidden on mouse hover.
   * 
   * @param hideTooltipOnHover <code>true</code> to hide the tooltips.
   */
  public void setHideTooltipOnMouseHover(boolean hideTooltipOnHover) {
    // Listeners that are already registered are not rewrapped or unwrapped.
    this.hideTooltipOnHover = hideTooltipOnHover;
  }

  /**
   * @see javax.swing.JTable#setModel(javax.swing.table.TableModel)
   */
  public void setModel(TableModel dataModel) {
    super.setModel(dataModel);
  }
  
}
