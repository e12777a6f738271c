package ro.dalvetec.exml.editor.results;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolTip;
import javax.swing.table.TableModel;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Table form of the results. When keyColumn is set, rows are keyed by that column alone.
 */
public class ResultsTable extends ResultsTableBase implements TableTreeResultsInterface {
  
  /**
   * The popup menu displayed on right click
   */
  PopupMenu popupMenu;
  
  /**
   * The column used to build the key for this table.
   * The column has the highest priority. If data is not
   * found the other columns will be used.
   */
  private final ResultsColumn keyColumn;

  /**
   * Contructor.
   * 
   * @param keyColumn The column used to build the key for this table. Can be <code>null</code>.
   */
  public ResultsTable(
      TableModel model, 
      String id,
      ResultsColumn keyColumn) {
    
    super(model, id);
    this.keyColumn = keyColumn;
  }

  /*
   * @see ResultsTableBase#createToolTip()
   */
  @Override
  public JToolTip createToolTip() {
    return ToolTipFactory.createToolTip(this, new Dimension(600, 100));
  }

  
  /*
   * @see TableTreeResultsInterface#getSelectedDPIs()
   */
  @Override
  public DocumentPositionedInfo[] getSelectedDPIs() {
    // Selected view rows are converted to model rows because the two orders can differ. Rows that
    // map to -1 are skipped.
    List list = new ArrayList();

    int[] selectedRows = this.getSelectedRows();

    if (selectedRows != null){
      for (int i = 0; i < selectedRows.length; i++){
        // The selected rows are view rows
        int selectedRow = selectedRows[i];

        if (i < this.getRowCount()){
          int selectedRowModel = toModelRow(selectedRow);

          if (selectedRowModel != -1)
            list.add(
                ((ResultsColumnModel)getResultsColumnModel()).getResultAt(
                    selectedRowModel
                ));
        }
      }
    }

    // Returns an empty array, never null, when nothing is selected.
    return (DocumentPositionedInfo[])list.toArray(new DocumentPositionedInfo[]{});
  }

  
  /*
   * @see TableTreeResultsInterface#getModelSize()
   */
  @Override
  public int getModelSize() {
    return this.getModel().getRowCount();
  }
  
  
  /*
   * @see TableTreeResultsInterface#getRowBounds(int)
   */
  @Override
  public Rectangle getRowBounds(int row) {
    /* The cell rectangle is relative to the viewport rectangle
     * This means the row 0 may have y == -10
     */
    return this.getCellRect(row, 0, true);
  }

  
  /*
   * @see TableTreeResultsInterface#synchronizeSelection(java.awt.event.MouseEvent)
   */
  @Override
  public void synchronizeSelection(MouseEvent e) {
    // Select the row that was clicked on
    int clickedRow = this.rowAtPoint(e.getPoint());

    int[] selectedRows = this.getSelectedRows();

    // Checks if is in selection
    boolean isInSelection = false;
    for (int i = 0; i < selectedRows.length; i++){
      if (clickedRow == selectedRows[i]){
        isInSelection = true;
        break;
      }
    }

    // A click inside an existing multi-row selection keeps that selection, so popup actions apply
    // to all of it. Otherwise the selection collapses to the clicked row, or is cleared when the
    // click hits no row (rowAtPoint returns -1).
    if (this.getSelectedRowCount() <= 1 || !isInSelection){
      if (clickedRow != -1) {
        this.setRowSelectionInterval(clickedRow, clickedRow);
      } else {
        this.clearSelection();
      }
    }
  }

  
  
  /*
   * @see TableTreeResultsInterface#getDPIAt(int)
   */
  @Override
  public DocumentPositionedInfo getDPIAt(int lineNumber) {
    int modelRow = toModelRow(lineNumber);
    
    // A view row with no model row yields null.
    if (modelRow != -1){
      return ((ResultsColumnModel)getResultsColumnModel()).getResultAt(modelRow);
    }
    
    return null;
  }
  
  
  /*
   * @see TableTreeResultsInterface#add(PopupMenu)
   */
  @Override
  public void add(PopupMenu popupMenu) {
    this.popupMenu = popupMenu;
  }

  /*
   * @see TableTreeResultsInterface#showPopupMenu(int, int)
   */
  @Override
  public void showPopupMenu(int x, int y) {
    this.requestFocus();
    // add(PopupMenu) must have been called first, otherwise popupMenu is null here.
    this.popupMenu.show(this, x, y);
  }

  /*
   * @see ResultsTableBase#getColumnIndexes()
   */
  @Override
  public int[] getColumnIndexes(){
    // Only the key column's index is used. It is -1 if that column is not in the model.
    if (this.keyColumn != null){
      ResultsColumnModel rm = (ResultsColumnModel)this.getResultsColumnModel();
      
      return new int[]{
        rm.getColumnIndex(this.keyColumn) 
      };
    }
    
    return super.getColumnIndexes();
  }
}
