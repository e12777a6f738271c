package ro.dalvetec.exml.view.core;

/**
 * An editor that shows a document as a grid of nodes, edited in place.
 */
public interface GridEditor {

  /**
   * The selection of the grid.
   */
  interface SelectionModel {
    /**
     * @return The selected node, <code>null</code> when none.
     */
    GridNode getSelectedNode();
  }

  /**
   * Edits the cells of the grid in place.
   */
  interface CellEditingController {
    /**
     * @return <code>true</code> while a cell is edited.
     */
    boolean isEditing();

    /**
     * Starts editing the selected cell.
     *
     * @param typedChar The character typed to start editing, <code>0</code> for none.
     * @param selectAll <code>true</code> to select the whole value.
     * @param requestFocus <code>true</code> to give the focus to the cell editor.
     */
    void startEditing(char typedChar, boolean selectAll, boolean requestFocus);
  }

  /**
   * @return The selection of the grid.
   */
  SelectionModel getSelectionModel();

  /**
   * @return Edits the cells in place.
   */
  CellEditingController getCellEditingController();
}
