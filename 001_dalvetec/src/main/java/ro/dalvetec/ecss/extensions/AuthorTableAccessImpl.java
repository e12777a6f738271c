/*
 * Answers table-structure queries for document elements by looking up each element's layout box in
 * the author component's root box and asking the table layout model for the result. Cell-based
 * queries (above, below, index, column span, row span) expect the cell's own box to be a
 * TableLayoutBox, then climb its parent chain with findTableBox to reach the enclosing table
 * model. Table- and row-based queries expect the element's own box to be a TableLayoutModel. When
 * a lookup fails, the methods return null, or -1 for counts, instead of throwing.
 */
package ro.dalvetec.ecss.extensions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.TableLayoutBox;
import ro.dalvetec.ecss.layout.TableLayoutModel;

/**
 * Implementation of {@link ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess}.
 */
public class AuthorTableAccessImpl implements AuthorTableAccess {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorTableAccessImpl.class.getName());

  
  /**
   * The author component.
   */
  private final AuthorComponent4 authorComponent;
  
  /**
   * Constructor.
   * 
   * @param authorComponent The author component.
   */
  public AuthorTableAccessImpl(AuthorComponent4 authorComponent) {
    // Every query calls getRootBox on this component again, so answers follow whatever layout the
    // component holds at call time, not a snapshot taken here.
    this.authorComponent = authorComponent;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableCellAbove(ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public AuthorElement getTableCellAbove(AuthorElement tableCell) {
    AuthorElement cellAbove = null;
    // The argument must be an ElementNode implementation; any other AuthorElement makes this cast
    // throw ClassCastException before any null result is possible.
    CalloutBox cellBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableCell);
    // An element with no box, or one laid out as something other than a table cell, leaves
    // cellAbove null.
    if(cellBox instanceof TableLayoutBox) {
      TableLayoutModel model = findTableBox(cellBox);
      if(model != null) {
        cellAbove = model.getCellAbove((TableLayoutBox)cellBox);
      }
    }
    return cellAbove;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableCellAt(int, int, ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public AuthorElement getTableCellAt(int rowIndex, int columnIndex, AuthorElement rowElem) {
    AuthorElement cell = null; 
    CalloutBox rowBox = authorComponent.getRootBox().getBoxForNode((ElementNode) rowElem);
    // Unlike the cell queries, the row element's own box must be the table model; there is no
    // climb up the parent chain here, so a row laid out as a plain box gives null.
    if (rowBox instanceof TableLayoutModel) {
      TableLayoutModel model = (TableLayoutModel) rowBox;
      TableLayoutBox tableLayoutBox = model.getCellAt(rowIndex, columnIndex);
      // A null box means no cell occupies that row and column position, for example an index
      // outside the grid, so the method returns null.
      if (tableLayoutBox != null) {
        // There is a cell. Get its element.
        cell = (AuthorElement) tableLayoutBox.getNode();
      }
    }
    return cell;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableCellBelow(ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public AuthorElement getTableCellBelow(AuthorElement tableCell) {
    AuthorElement cellBelow = null;
    CalloutBox cellBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableCell);
    if(cellBox instanceof TableLayoutBox) {
      TableLayoutModel model = findTableBox(cellBox);
      if(model != null) {
        cellBelow = model.getCellBelow((TableLayoutBox)cellBox);
      }
    } else {
      // This is the only cell query that logs when the element has no cell box; the others return
      // null silently.
      logger.warn("Cannot find a cell box for given cell element: " + tableCell);
    }
    return cellBelow;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableCellIndex(ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public int[] getTableCellIndex(AuthorElement tableCell) {
    int[] rowAndCol = null;
    CalloutBox cellBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableCell);
    if(cellBox instanceof TableLayoutBox) {
      TableLayoutModel model = findTableBox(cellBox);
      if(model != null) {
        // The result comes straight from the model, so its length and index base are whatever
        // getCellIndex returns; it is null when the cell is outside any table.
        rowAndCol = model.getCellIndex((TableLayoutBox)cellBox);
      }
    }
    return rowAndCol;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableColSpanIndices(ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public int[] getTableColSpanIndices(AuthorElement tableCell) {
    int[] colSpan = null;
    CalloutBox cellBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableCell);
    if(cellBox instanceof TableLayoutBox) {
      TableLayoutModel model = findTableBox(cellBox);
      if(model != null) {
        colSpan = model.getColSpanIndices((TableLayoutBox)cellBox);
      }
    }
    return colSpan;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableNumberOfColumns(ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public int getTableNumberOfColumns(AuthorElement tableElem) {
    // The value -1 lets callers tell "not a table" apart from a table that reports 0 columns.
    int numberOfColumns = -1;
    CalloutBox tableBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableElem);
    if (tableBox instanceof TableLayoutModel) {
      TableLayoutModel model = (TableLayoutModel) tableBox;
      numberOfColumns = model.getNumberOfColumns();
    }
    return numberOfColumns;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableRow(int, ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public AuthorElement getTableRow(int rowIndex, AuthorElement tableElem){
    AuthorElement rowElement = null;
    CalloutBox tableBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableElem);
    if (tableBox instanceof TableLayoutModel) {
      TableLayoutModel model = (TableLayoutModel) tableBox;
      // Any range check on rowIndex is left to getRow; this method only guards that the box is a
      // table model.
      rowElement = model.getRow(rowIndex);
    }
    return rowElement;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableRowCount(ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public int getTableRowCount(AuthorElement tableElem) {
    // As with the column count, -1 marks an element whose box is not a TableLayoutModel.
    int rowCount = -1;
    CalloutBox tableBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableElem);
    if (tableBox instanceof TableLayoutModel) {
      TableLayoutModel model = (TableLayoutModel) tableBox;
      rowCount = model.getRowCount();
    }
    return rowCount;
  }

  /**
   * Finds the table box from the given starting box.
   * 
   * @param startBox The start box. 
   * @return  The table box or null if the parent chain does not contain
   * a table box.
   */
  private TableLayoutModel findTableBox(CalloutBox startBox) {
    // The search starts at startBox itself, so a box that is already a table is returned as is.
    TableLayoutModel tableBox = null;
    CalloutBox parent = startBox;
    while(parent != null) {
      // Box type 1 is a table.
      if(parent.getBoxType() == 1){
        // The cast relies on every box of type 1 being a TableLayoutModel; a box of that type with
        // another class would throw ClassCastException here.
        tableBox = (TableLayoutModel)parent;
        break;
      }
      // Reaching a box with a null parent ends the loop, and the method returns null when no table
      // box was found.
      parent = parent.getParentBox();
    }
    return tableBox;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess#getTableRowSpanIndices(ro.dalvetec.ecss.extensions.api.node.AuthorElement)
   */
  @Override
  public int[] getTableRowSpanIndices(AuthorElement tableCell) {
    int[] rowSpan = null;
    CalloutBox cellBox = authorComponent.getRootBox().getBoxForNode((ElementNode) tableCell);
    if(cellBox instanceof TableLayoutBox) {
      TableLayoutModel model = findTableBox(cellBox);
      if(model != null) {
        // The model's getRowSpanIndices supplies the result as returned; it stays null when the
        // cell has no box or no enclosing table.
        rowSpan = model.getRowSpanIndices((TableLayoutBox)cellBox);
      }
    }
    return rowSpan;
  }
}
