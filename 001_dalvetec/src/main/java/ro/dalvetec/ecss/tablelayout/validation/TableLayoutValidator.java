package ro.dalvetec.ecss.tablelayout.validation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.extensions.commons.table.support.CALSColSpec;
import ro.dalvetec.ecss.extensions.commons.table.support.CALSTableCellInfoProvider;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.CALSAndHTMLTableLayoutProblem;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;
import ro.dalvetec.ecss.layout.TableErrorCodes;
import ro.dalvetec.ecss.layout.table.grid.CellInfoLookup;
import ro.dalvetec.ecss.layout.table.grid.TableAccess;
import ro.dalvetec.ecss.layout.table.grid.TableGrid;

/**
 * Pass over created internal grid.
 */
public class TableLayoutValidator {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TableLayoutValidator.class.getName());
  
  /**
   * Pass over created internal grid.
   * @param calsTable The CALS table used for validation
   * @param errorsListener Errors listener.
   * @param se Scenario exception.
   */
  public static void validate(AuthorElement calsTable, 
      TableLayoutErrorsListener errorsListener, ScenarioException se) {
    AuthorNode parentTable = calsTable.getParent();
    // If the parent contains a reference, use the first table found in the referenced content
    if (parentTable instanceof AuthorElement) {
      AuthorParentNode parent = (AuthorParentNode) parentTable;
      for (Iterator<AuthorNode> iter = parent.getContentNodes().iterator(); iter.hasNext();) {
        AuthorNode authorNode = iter.next();
        if (authorNode instanceof AuthorReferenceNode) {
          List<AuthorNode> contentNodes = ((AuthorReferenceNode)authorNode).getContentNodes();
          // A reference is followed only when it expands to exactly one node.
          if (contentNodes != null && contentNodes.size() == 1) {
            AuthorNode refChild = contentNodes.get(0);
            if (refChild instanceof AuthorElement) {
              List<AuthorNode> refChildContentNodes = 
                  ((AuthorElement)refChild).getContentNodes();
              if (refChildContentNodes != null && refChildContentNodes.size() > 0) {
                for (Iterator<AuthorNode> iterator = refChildContentNodes.iterator(); iterator.hasNext();) {
                  AuthorNode refNode = iterator.next();
                  if (refNode.getType() == AuthorNode.NODE_TYPE_ELEMENT
                      && se.getStyles((AuthorElement)refNode).isTable()) {
                    calsTable = (AuthorElement) refNode;
                    break;
                  }
                }
              }
            }
          }
          // Only the first reference child is examined; later references are ignored even when the
          // first yields no table.
          break;
        }
      }
    }

    // search for colspecs and element with colname attribute
    CALSTableCellInfoProvider cellInfoProvider = new CALSTableCellInfoProvider();
    cellInfoProvider.setErrorsListener(errorsListener);
    cellInfoProvider.init(calsTable);

    // first check if duplicated names exists in colspecs
    Set<String> existingColNames = new HashSet<String>();
    Set<CALSColSpec> colSpecs = cellInfoProvider.getColSpecs();
    for (CALSColSpec spec : colSpecs) {
      String name = spec.getColumnName();
      if (name != null) {
        if (existingColNames.contains(name)) {
          errorsListener.add(cellInfoProvider.getColSpecElement(spec), 
              calsTable, CALSAndHTMLTableLayoutProblem.DUPLICATE_COLSPEC_NAME, name);
        } else {
          existingColNames.add(name);
        }
      }
    }

    // store also column numbers
    List<CALSColSpec> colSpecList = new ArrayList<CALSColSpec>(colSpecs);

    // check if first element of col specs start with 1
    if (!colSpecList.isEmpty() && colSpecList.get(0).getColumnNumber() != 1) {
      errorsListener.add(
          cellInfoProvider.getColSpecElement(colSpecList.get(0)), 
          calsTable, CALSAndHTMLTableLayoutProblem.COLUMN_NUMBERING_SHOULD_BEGIN_FROM_ONE);
    }

    // check if col numbering is correct
    for (int i = 0; i < colSpecList.size() - 1; i++) {
      CALSColSpec first = colSpecList.get(i);
      CALSColSpec second = colSpecList.get(i + 1);
      if (!(first.getColumnNumber() + 1 == second.getColumnNumber())) {
        errorsListener.add(cellInfoProvider.getColSpecElement(second), 
            calsTable, CALSAndHTMLTableLayoutProblem.COLUMN_NUMBER_IS_INCORRECT);
      }
    }

    // lookup for rows. First check the rowgroups to inform that they have no rows.
    AuthorElement[] rows = TableAccess.getRows(calsTable, se).toArray(new AuthorElement[0]);
    checkRowGroups(calsTable, errorsListener, se);
    TableGrid grid = new TableGrid(rows, new CellInfoLookup(se, cellInfoProvider), errorsListener);
    int colCount = cellInfoProvider.getColSpecs().size();
    int gridColumnCount = grid.getColumnCount();

    // check attribute cols
    boolean canCheckColsAgainstRows = true;
    // Stays -1 when cols is absent or not an integer; the per-row checks below test attrColCount >
    // 0, so they are skipped in that case.
    int attrColCount = -1;
    AttrValue colCountAttr = calsTable.getAttribute("cols");
    if (colCountAttr != null) {
      String colCountStr = colCountAttr.getValue();
        if (colCountStr != null) {
          try {
            attrColCount = NumberParserUtil.parseInt(colCountStr);
            if (attrColCount != gridColumnCount) {
              // cols attribute not equal to number of columns in grid
              errorsListener.add(calsTable, calsTable, 
                  CALSAndHTMLTableLayoutProblem.COLS_DIFFERENT_THAN_COLUMNS,
                  gridColumnCount, "cols", attrColCount);
            }
          } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            // attribute cols is not integer. Dont't check row by row.
            canCheckColsAgainstRows = false; 
            errorsListener.add(calsTable, calsTable, 
                CALSAndHTMLTableLayoutProblem.ATTRIBUTE_VALUE_NOT_INTEGER, "cols", colCountStr);
          }
      }
    }

    // A table with no colspecs gives colCount 0 and is not reported here, since its columns come
    // only from the entries.
    if (gridColumnCount != colCount && (colCount > 0)) {
      errorsListener.add(calsTable, calsTable, 
          CALSAndHTMLTableLayoutProblem.COLSPECS_DIFFERENT_THAN_COLUMNS, gridColumnCount, colCount);     
    }

   // Only the first row whose cell count differs from cols is reported, so a table with many short
   // rows yields one message rather than one per row.
   boolean colsMessageAlreadyDispatched = false;

    int rowCount = grid.getRowCount();
    if (rowCount == 0) {
      // no rows in table
      errorsListener.add(calsTable, calsTable,
          TableErrorCodes.NO_ROWS, 
          calsTable.getName());
    } else {
      for (int row = 0; row < rowCount; row++) {
        List<AuthorElement> cellsInRow = grid.getRow(row);
        // Check consistency number of columns per row
        if (attrColCount > 0 && !colsMessageAlreadyDispatched) {
          int cellsCountInRow = cellsInRow.size();
          if (cellsCountInRow != attrColCount) {
            AuthorElement rowNode = grid.getCell(row);
            if (rowNode != null) {
              if (cellsCountInRow < attrColCount) {
                errorsListener.add(rowNode, calsTable,
                    CALSAndHTMLTableLayoutProblem.ROW_CELL_COUNT_UNDERFLOW, cellsCountInRow, attrColCount, "cols");
                colsMessageAlreadyDispatched = true;
              } else if (cellsCountInRow > attrColCount){
                errorsListener.add(rowNode, calsTable,
                    CALSAndHTMLTableLayoutProblem.ROW_CELL_COUNT_OVERFLOW, cellsCountInRow, attrColCount, "cols");
                colsMessageAlreadyDispatched = true;
              }
            }
          }
        }
        
        int columnCount = 0;
        Set<String> colNames = new HashSet<String>();  
        for (AuthorElement cell : cellsInRow) {
          CALSColSpec startSpec = findColSpec(cellInfoProvider, calsTable, errorsListener, cell, "namest");
          CALSColSpec endSpec = findColSpec(cellInfoProvider, calsTable, errorsListener, cell, "nameend");
          CALSColSpec lastSpec = findColSpec(cellInfoProvider, calsTable, errorsListener, cell, "colname");
          checkNumericAttribute(errorsListener, cell, calsTable, "colsep");
          checkNumericAttribute(errorsListener, cell, calsTable, "rowsep");
          // Overlap and overflow checks are skipped when cols is not an integer, but namest,
          // nameend, colname, colsep and rowsep are still checked above.
          if (cell  != null && canCheckColsAgainstRows) {
            int[] pos = grid.getPosition(cell);
            int[] span = cellInfoProvider.getColSpanInterval(cell);
            if (lastSpec != null) {
              int colNumber = lastSpec.getColumnNumber();
              // A colname further right than any column seen so far moves the running column to
              // it; a colname at or left of it means this cell reuses a column, so the counter
              // still advances by one and the grid is asked who owns that slot.
              if (colNumber > columnCount) {
                columnCount = colNumber;
              } else {
                // column number is reused. Check for a different cell already placed there.
                columnCount++;

                if (pos != null && pos.length > 0) {
                  if (logger.isDebugEnabled()) {
                    logger.debug("row: " + pos[0]);
                    logger.debug("columnNumber: " + colNumber);
                  }
                  // colname numbers are 1-based and grid columns 0-based, so colname 3 maps to
                  // grid column 2.
                  AuthorElement acceptedCell = grid.getCellAt(pos[0], colNumber - 1);
                  if (acceptedCell != null && !acceptedCell.equals(cell)) {
                    if (logger.isDebugEnabled()) {
                      logger.debug("current col count: " + columnCount);
                      logger.debug("cols attrib value: " + attrColCount);
                      logger.debug("cell " + cell);
                      logger.debug("referredCell " + acceptedCell);
                    }
                    // Reported against the parent of the original table argument, not against
                    // calsTable, which may have been replaced by a referenced table.
                    errorsListener.add(cell, parentTable,
                        CALSAndHTMLTableLayoutProblem.CELL_OVERLAPS_ONE_OR_MORE_PREVIOUS_CELLS);
                  }
                }
              }
              // The same colname twice in one row is an overlap; if the repeat also appears as
              // this cell's namest or nameend, the more specific combined-attribute problem is
              // reported instead.
              if (colNames.contains(lastSpec.getColumnName())) {
                CALSAndHTMLTableLayoutProblem problemCode = CALSAndHTMLTableLayoutProblem.CELL_OVERLAPS_ONE_OR_MORE_PREVIOUS_CELLS;
                boolean equalsWithStartSpecName = startSpec != null && startSpec.getColumnName().equals(lastSpec.getColumnName());
                boolean equalsWithEndSpecName = endSpec != null && endSpec.getColumnName().equals(lastSpec.getColumnName());
                if (equalsWithStartSpecName || equalsWithEndSpecName) {
                  problemCode = CALSAndHTMLTableLayoutProblem.ROW_HAS_COLNAME_AND_NAMEST_OR_NAMEEND;
                }
                errorsListener.add(cell, calsTable, problemCode);
              } else {
                colNames.add(lastSpec.getColumnName());
              }
            } else if (span != null && span.length > 0) {
              // if same, that means we have cell which span one column.
              if (!(span[0] == span[1])) {
                // span over more than one column. Move ccolumn number at the end.
                columnCount = span[1];
                if (logger.isDebugEnabled()) {
                  logger.debug("Cell " + cell);
                  logger.debug("  pos: " + pos[0] + ", " + pos[1]);
                  logger.debug("  span: " + span[0] + "," + span[1]);
                }
                // check if there is some cell there..
                AuthorElement nextCell = grid.getNextCell(cell);
                if (logger.isDebugEnabled()) {
                  logger.debug("  nextCell " + nextCell);
                }
                if (nextCell != null) {
                  int[] span2 = cellInfoProvider.getColSpanInterval(nextCell);
                  if (span2 != null && span2.length > 0) {
                    if (logger.isDebugEnabled()) {
                      logger.debug("  Sibling: " + span2[0] + ","
                          + span2[1]);
                    }
                    // we have sibling... check if we overlap it... 
                    if (span2[0] <= span[1]) {
                      errorsListener.add(nextCell, calsTable, 
                          CALSAndHTMLTableLayoutProblem.CELL_OVERLAPS_PREVIOUS_CELL);
                    }
                  }
                } else {
                    // With no next cell, the cell's own grid column is compared with its span
                    // start; pos is not null-checked here.
                    if (pos[1] >= span[0]) {
                      errorsListener.add(cell, calsTable, 
                          CALSAndHTMLTableLayoutProblem.CELL_OVERLAPS_PREVIOUS_CELL);
                    }
                }
              }
            } else {
              // cell without colname or span occupies the next column
              columnCount++;
            }
            // When cols is absent attrColCount is -1, so the overflow check applies only when
            // cols gave a positive count.
            if (attrColCount > 0 && columnCount > attrColCount) {
              errorsListener.add(cell, calsTable, 
                  CALSAndHTMLTableLayoutProblem.CELL_OVERFLOW_SPECIFIED_COLUMN_COUNT);
            }
          }
        }
      }
    }   
  }
  
  /**
   * Checks the rowGroups if they have row children
   */
  private static void checkRowGroups(AuthorElement calsTable, TableLayoutErrorsListener errorsListener,
      ScenarioException se) {
    // Each element child styled as a header, footer or body group with no rows gets its own
    // NO_ROWS error.
    for (AuthorNode cell : calsTable.getContentNodes()) {
      if (cell instanceof AuthorElement) {
        Styles styles = se.getStyles((AuthorParentNode) cell);
        if (styles.isTableFooterGroup() || styles.isTableHeaderGroup() || styles.isTableRowGroup()) {
          AuthorElement[] authorElements = TableAccess.getRows(((AuthorElement) cell), se).toArray(new AuthorElement[0]);
          if (authorElements == null || authorElements.length == 0) {
            // no rows in table
            errorsListener.add(cell, calsTable, TableErrorCodes.NO_ROWS, cell.getName());
          }
        }
      }      
    }
  }
  
  /**
   * Checks if attribute value is an integer. If not then an error is reported to the errorsListener.
   */
  private static void checkNumericAttribute(TableLayoutErrorsListener errorsListener, 
      AuthorElement cell, AuthorElement calsTable, String attributeName) {
    if (cell != null) {
      AttrValue attr = cell.getAttribute(attributeName);
      if (attr != null) {
        String attrValue = attr.getValue();
        if (attrValue != null) {
          try {
            NumberParserUtil.parseInt(attrValue);
          } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            errorsListener.add(cell, calsTable, 
                CALSAndHTMLTableLayoutProblem.ATTRIBUTE_VALUE_NOT_INTEGER, attributeName, attrValue);   
          }
        }
      }
    }
  }

  /**
   * Finds column specification in the table corresponding to the given cell an attribute (namest, nameend or colname).
   * If the attribute names no existing column specification then an error message is sent to the 
   * errors listener.
   * 
   * @param cellInfoProvider The cell info provider.
   * @param tableElement The table element.
   * @param errorsListener Error listener.
   * @param cell The cell to be checked.
   * @param attrName The attribute name holding the column name.
   * @return The column spec corresponding to the given cell and the given attribute name or null if non found
   */
  private static CALSColSpec findColSpec(CALSTableCellInfoProvider cellInfoProvider,
      AuthorElement tableElement, TableLayoutErrorsListener errorsListener, AuthorElement cell, String attrName) {
    CALSColSpec result = null;
    if (cell != null) {
      AttrValue attribute = cell.getAttribute(attrName);
      if (attribute != null) {
        String attrValue = attribute.getValue();
        // An attribute that is present but names no colspec is reported and yields null, so the
        // cell is then treated as having no such attribute.
        if (cellInfoProvider.getColSpec(attrValue) == null) {
          errorsListener.add(cell, tableElement,
              CALSAndHTMLTableLayoutProblem.COLUMN_NAME_INCORRECT, attrValue, attrName);
        } else {
          result = cellInfoProvider.getColSpec(attrValue);
        }
      }
    }
    return result;
  }
}
