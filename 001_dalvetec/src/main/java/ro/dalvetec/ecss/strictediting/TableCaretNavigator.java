/*
 * Works out where the caret goes next inside a table. When the node's nearest layout box is a
 * table cell, it finds the previous or next cell through the layout model's row and column
 * indices, stepping over column spans. Otherwise it falls back to the base class's table-edge
 * offsets. The base class registers one instance of this class as the shared delegate, so
 * lastCell, rowIndex and colIndex carry over between calls. A run of moves therefore continues
 * from the cell this class returned last. A result of -1 means no special table offset applies.
 */
package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.layout.LayoutComponent;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.TableLayoutBox;
import ro.dalvetec.ecss.layout.TableLayoutModel;

/**
 * An help component for navigating in a table. 
 *
 */
public class TableCaretNavigator extends TableActionsSupport {

  /**
   * The last used table layout cell.
   */
  private TableLayoutBox lastCell = null;

  /**
   * The row index.
   */
  private int rowIndex = -1;
  /**
   * The column index.
   */
  private int colIndex = -1;

  /**
   * Finds the nearest layout box for a node.
   * 
   * @param lc The layout component.
   * @param container The node.
   * @return The nearest layout box or <code>null</code> if the component is not a layout component.
   */
  private CalloutBox findLayoutBox(AuthorComponent lc, ContainerNode container) {
    // Returns null for any other component type, which makes getTableCaretOffset take the
    // edge-offset branch.
    if (lc instanceof LayoutComponent) {
      return ((LayoutComponent)lc).getNearestLayoutBox(container);
    }
    return null;
  }

  @Override
  public int getTableCaretOffset(AuthorComponent lc, AuthorAccess aac, AuthorNodeRef anr, boolean forward) {
    int returnCaretOffset = -1;
    int caretOffset = aac.getEditorAccess().getCaretOffset();
    CalloutBox nearestLayoutBox = findLayoutBox(lc, anr.getNode());
    String toDisplay = lc.getStyleSheet().getStyles(anr.getNode()).getDisplay();
    TableLayoutBox cella = null;
    if (lc instanceof LayoutComponent && nearestLayoutBox instanceof TableLayoutBox) {
      TableLayoutBox currentCell = (TableLayoutBox) nearestLayoutBox;
      TableLayoutModel layoutModel = (TableLayoutModel) ((CalloutBox) currentCell).getParentBox();
      int[] rowColumnIndex = layoutModel.getCellIndices(currentCell);
      // The indices are re-read only when the caret has left the cell returned last time; if it is
      // still there, the remembered row and column are kept.
      if (currentCell != lastCell) {
        rowIndex = rowColumnIndex[0];
        colIndex = rowColumnIndex[1];   
      }
      if (!forward) {
        if (toDisplay.equals("table-cell")) {
          // If the caret sits just past the cell's end, it moves back inside to the cell's end
          // offset rather than jumping to another cell.
          if (caretOffset == anr.getNode().getEndOffset() + 1) {
            returnCaretOffset = anr.getNode().getEndOffset();
          } else {
            // Going backward steps one column left; from column 0 it wraps to the last column of
            // the previous row; in the first cell of the first row the caret just moves one offset
            // back.
            if (colIndex > 0) {
              cella = layoutModel.getCell(rowIndex, --colIndex);
            } else if (rowIndex > 0) {
              rowIndex--;
              colIndex = layoutModel.getColumnCount() - 1;
              cella = layoutModel.getCell(rowIndex, colIndex);
            } else {
              returnCaretOffset = --caretOffset;
            }
            if (cella != null) {
              int[] span = aac.getTableAccess().getTableColSpanIndices((AuthorElement) cella.getNode());
              // The span is the difference between the two span indices; for example {2,4} gives
              // 2, so a colIndex of 4 becomes 2 before the cell is fetched again.
              int colSpan = span[1] - span[0];
              if (colSpan > 0) {
                cella = layoutModel.getCell(rowIndex, colIndex -= colSpan);
              }
              if (cella != null) {
                returnCaretOffset = cella.getEndOffset();
                lastCell = cella;
              }
            }
          }
        }
      } else {
        if (toDisplay.equals("table-cell")) {
          // If the caret is on the cell's start boundary, it steps just inside the same cell.
          if (caretOffset == anr.getNode().getStartOffset()) {
            returnCaretOffset = anr.getNode().getStartOffset() + 1;
          } else {
            if (colIndex < layoutModel.getColumnCount() - 1) {
              cella = layoutModel.getCell(rowIndex, ++colIndex); 
            } else {
              if (rowIndex < layoutModel.getRowCount() -1) {
                rowIndex++;
                colIndex = 0;
                cella = layoutModel.getCell(rowIndex, colIndex); 
              } else {
                // In the last cell of the last row, the caret leaves the table and lands just
                // after the layout model's end.
                returnCaretOffset = layoutModel.getEndOffset() + 1;
              }
            }
            if (cella != null) {
              int[] span = aac.getTableAccess().getTableColSpanIndices((AuthorElement) cella.getNode());
              int colSpan = span[1] - span[0];
              if (colSpan > 0) {
                // Forward moves add the span to colIndex, so the next step continues past every
                // column the cell covers.
                cella = layoutModel.getCell(rowIndex, colIndex += colSpan);
              }
              if (cella != null) {
                returnCaretOffset = cella.getStartOffset() + 1;
                lastCell = cella;
              }
            }
          }
        } 
      }
    } else {
      // Used when the node is not inside a table cell layout box; returnCaretOffset stays -1 if
      // the edge check finds nothing.
      int edgeOffset = getTableEdgeCaretOffset(lc, aac, anr, forward);
      if (edgeOffset != -1) {
        returnCaretOffset = edgeOffset;
      }
    }
    return returnCaretOffset;
  }
  
  
  
}
