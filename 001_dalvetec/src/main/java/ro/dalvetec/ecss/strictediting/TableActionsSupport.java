package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.css.CssStyleSheetReader;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.XIncludeUtil;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.table.operations.AuthorTableOperationsHandler;

/**
 * Defines methods for enabling strict document navigation and editing for the tables.
 */
public abstract class TableActionsSupport {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TableActionsSupport.class);
  
  static {
    // Loading this class registers a TableCaretNavigator as the default delegate. A later
    // setActionsSupport call replaces it, because both use the same registry key.
    setActionsSupport(new TableCaretNavigator());
  }
  
  /**
   * Gets the table actions support delegate.
   * 
   * @return The registered table actions support.
   */
  public static TableActionsSupport getActionsSupport() {
    // Returns whichever delegate was registered last under the shared key. Every caller therefore
    // gets the same instance, including its navigation state.
    return (TableActionsSupport) StaticComponentsRegistry.get("AUTHOR_TABLE_ACTIONS_SUPPORT");
  }
  
  /**
   * Register the delegate for table actions support.
   * 
   * @param tas The table actions support.
   */
  public static void setActionsSupport(TableActionsSupport tas) {
    StaticComponentsRegistry.register("AUTHOR_TABLE_ACTIONS_SUPPORT", tas);
  }
  
  /**
   * Computes the cells delete ranges. The ranges from the vertical selection which
   * enters or leaves a table enabling the strict cells delete. First the final list of deleted ranges is built including
   * the list of cells deleted from tables. In the end the cell selected ranges from tables in the selection will be deleted
   * by using multiple delete.
   * 
   * @param astd The author document controller.
   * @param sam The selection model.
   * @param ranges The whole ranges to be deleted consisting from the vertical selected ranges.
   * @return A list of ranges to be deleted taking care of cells.
   * @throws BadLocationException 
   * @throws InvalidEditException
   */
  public List<Position[]> computeCellDeleteRanges(
      AuthorDocumentControllerImpl astd, 
      AuthorSelectionAndCaretModel sam,
      List<Position[]> ranges) 
          throws BadLocationException, InvalidEditException {
    // The return list.
    List<Position[]> returnedRanges = new ArrayList<Position[]>();
    
    // Maps each table to the ranges where multiple delete should be done.
    // The list of a table element will be sorted according to cells offsets.
    Map<AuthorElement, List<Position[]>> tablesPositionsMap = new HashMap<AuthorElement, List<Position[]>>();
    for (Position[] pn : ranges) {
      int generatedRangeStart = pn[0].getOffset();
      // The second position of each range is exclusive. The end is made inclusive here, and "+ 1"
      // restores it when a plain range is emitted.
      int generatedRangeEnd = pn[1].getOffset() - 1;
      // Gets the content node from the document controller
      // For the generated start offset.
      ContainerNode containerNodeForStartOffset =  astd.getContainerNodeAtOffset(generatedRangeStart);
      
      boolean processRemaining = false;
      // Check if generatedRangeStart is globally in a table cell.
      CssStyleTree cssStyleTree = (astd.getDocumentNode().getStyleTree());
      
      // The outermost table below the root is used, so cells of nested tables are collected as
      // part of the outer table.
      AuthorElement tableElement = findEnclosingTable(cssStyleTree, containerNodeForStartOffset, null);
      if (tableElement != null) {
        // Collect the cells ranges from the table.
        if (tableElement.getEndOffset() < generatedRangeEnd) {
          // A table end is inside a delete range
          List<Position[]> posAux = collectTableCellRanges(astd, generatedRangeStart, tableElement.getEndOffset());

          // Several input ranges may touch the same table, so their cell ranges are merged into
          // one list per table and sorted later.
          List<Position[]> positions = tablesPositionsMap.get(tableElement);
          if (positions == null) {
            positions = posAux;
            tablesPositionsMap.put(tableElement, positions);
          } else {
            positions.addAll(posAux);
          }
          
          // The remainder starts right after the table end marker.
          generatedRangeStart = tableElement.getEndOffset() + 1;
          processRemaining = true;
        } else {
          // The whole range lies inside one table.
          List<Position[]> posAux = collectTableCellRanges(astd, generatedRangeStart, generatedRangeEnd);

          List<Position[]> positions = tablesPositionsMap.get(tableElement);
          if (positions == null) {
            positions = posAux;
            tablesPositionsMap.put(tableElement, positions);
          } else {
            positions.addAll(posAux);
          }
        }
      } else {
        // The start is outside any table, so only the range end can still fall in a table.
        processRemaining = true;
      }   

      if (processRemaining) {
        // Process remaining if any should be deleted normally after tables have been computed for a range.
        // Check if generatedRangeEnd is in table.
          tableElement = findEnclosingTable(cssStyleTree, astd.getContainerNodeAtOffset(generatedRangeEnd), null);
          // The range ends inside a table. Text before the table becomes a plain range, and the
          // part inside the table is split into cell ranges.
          if (tableElement != null) {

            // This is skipped when the range starts exactly at the table start, so no empty range
            // is added.
            if (generatedRangeStart < tableElement.getStartOffset()) {
              returnedRanges.add(new Position[] {
                  astd.createPositionInContent(generatedRangeStart),
                  astd.createPositionInContent(tableElement.getStartOffset())});
            }
            List<Position[]> posAux = collectTableCellRanges(astd, tableElement.getStartOffset(), generatedRangeEnd);

            List<Position[]> positions = tablesPositionsMap.get(tableElement);
            if (positions == null) {
              positions = posAux;
              tablesPositionsMap.put(tableElement, positions);
            } else {
              positions.addAll(posAux);
            }
          } else {
            // Neither end is in a table, so the range is deleted as it is. A table fully inside it
            // goes with it.
            returnedRanges.add(new Position[] {
                astd.createPositionInContent(generatedRangeStart),
                astd.createPositionInContent(generatedRangeEnd + 1)
            });
          }
      }
    }

    // Process table 
    if (tablesPositionsMap.size() > 0) {
      // multiple delete to come may affect table selection makes a new selection.
      Position caretPosition = astd.createPositionInContent(sam.getCaretOffset());
      final Set<AuthorElement> keySet = tablesPositionsMap.keySet();
      boolean multipleDeleteAfterSelection = false;
      for (AuthorElement key : keySet) {
        
        List<Position[]> list = tablesPositionsMap.get(key);
        // Ranges from different input ranges are appended out of order, so they are sorted by
        // start offset before being passed to the multiple delete.
        Collections.sort(list, positionOffsetComparator);
        int[] startOffsets = new int[list.size()];
        int[] endOffsets = new int[list.size()];
        // Information used for cells.
        int cellsStartRangeMin = Integer.MAX_VALUE;
        int cellsEndRangeMax = 0;
        for (int i = 0; i < list.size(); i++) {
          Position[] dr = list.get(i);
          int start = dr[0].getOffset();
          int end = dr[1].getOffset();
          // Only ranges with end >= start widen the bounds and fill the offset arrays.
          if (end + 1 > start) {
            if (start < cellsStartRangeMin) {
              cellsStartRangeMin = start;
            }
            if (end > cellsEndRangeMax) {
              cellsEndRangeMax = end;
            }

            startOffsets[i] = start;
            endOffsets[i] = end;
          }
        }

        if (startOffsets.length > 0 && endOffsets.length > 0) {
          AuthorElement parentTable = key;
          
          // When the cell ranges reach the table start or end marker, the delete is run on the
          // table's parent, or on the root element if it has no parent.
          if (cellsStartRangeMin <= key.getStartOffset() || cellsEndRangeMax >= key.getEndOffset()) {
            // The ranges reach the table edges. Delete from parent element or document root.
            parentTable = key.getParentElement() == null ? astd.getDocumentNode().getRootElement() : key.getParentElement();
          }
          // The initial ranges are exactly the collected cells ranges.
          boolean fullCellsSelection = true;
          // The assignment is intended. The per-range check runs only when there are as many input
          // ranges as cell ranges. Input ends are exclusive, hence "- 1" in the comparison.
          if (fullCellsSelection = (ranges.size() == startOffsets.length)) {
              for(int i = 0; i < ranges.size() && fullCellsSelection; i++) {
              Position[] dr = ranges.get(i);
              if (dr[0].getOffset() != startOffsets[i] || dr[1].getOffset() - 1!= endOffsets[i]) {
                  fullCellsSelection = false;
              }
            }
          }

          // The selection already is exactly these cells, so no extra multiple delete is needed
          // for this table.
          if (fullCellsSelection) {
            // No multiple delete for this table.
            continue;
          }
          // Table parts are deleted right here. They never appear in the returned list; only the
          // plain ranges around tables do.
          astd.multipleDelete(parentTable, startOffsets, endOffsets);
          multipleDeleteAfterSelection = true;
        }
      }
      // Delete table cells by some multiple delete operations.
      if (multipleDeleteAfterSelection) {
        // Restore the caret position.
        sam.moveTo(caretPosition.getOffset());
      } else {
        // No table was deleted by multiple delete, so the caller deletes the original ranges
        // unchanged. The plain ranges computed above are dropped.
        returnedRanges = ranges;
      }
    } else {
      returnedRanges = ranges;
    }

    return returnedRanges;
  }

  /**
   * Comparator used for sorting positions by offset.
   */
  private static final Comparator<Position[]> positionOffsetComparator = new Comparator<Position[]>() {

    @Override
    public int compare(Position[] arg0, Position[] arg1) {
      // Document offsets are non-negative, so this subtraction cannot overflow.
      return arg0[0].getOffset() - arg1[0].getOffset();
    }

  };
  
  /**
   * Collects a list of the positions [from content] from the cells in the specified range [start, end].
   * The list also contains the start and end position within a table cell in the range.
   * 
   * @param astd The author document controller.
   * @param start The start offset to look for cells. It can be within an unstarted cell.
   * @param end The end offset to look for cells.
   * @return A list of delete ranges.
   * @throws BadLocationException
   * @throws InvalidEditException
   */
  private static List<Position[]> collectTableCellRanges(AuthorDocumentControllerImpl astd, int start, int end) 
      throws InvalidEditException, BadLocationException {
    // The list with the return.
    List<Position[]> positionList = new ArrayList<Position[]>();
    // The position within which the cell will be deleted.
    Position deletePositionRange = null;
    
    final CssStyleTree cssStyleTree = astd.getDocumentNode().getStyleTree();

    final ExtensionsBundle extensionsBundle = astd.getExtensionsBundle();

    // The content walker
    ContentWalker cw = new ContentWalker(astd, astd, cssStyleTree, start, end, true, false);
    // A flag saying that a row was reached.
    boolean rowReached = false;
    // A flag saying if any text was reached.
    boolean textReached = false;
    // The first offset of the range not yet covered by an emitted range or skipped content.
    int currentOffsetCaret = start;
    while (cw.advance()) {
      // Get current offset of the attached walker.
      int i = cw.getOffset();
      
      // A non-zero character is text. Zero means the walker is on a node boundary.
      if (cw.getCharacter() != 0) {
        // Text reached.
        textReached = true;
      } else {
        // Get node for position;
        AuthorNodeRef authorNodeRef = astd.getNodeRefAtOffset(i);
        ContainerNode cn = authorNodeRef.getNode();
        // Not a character. Check for cell.
        if (cssStyleTree.getStyles(cn).getDisplay().equals("table-cell")) {

          // This holds the offset right after the cell end marker and is used to move the walker
          // past the whole cell.
          int startOffsetInCell = cn.getEndOffset() + 1;
          // The cell start was reached.
          if (authorNodeRef.isAtStart()) {
            // A cell that starts in the range but ends past it gives no range here. Its inner part
            // is covered by the trailing range after the loop.
            if (cn.getEndOffset() > end) {
              // The cell ends after the range, continue from inside the cell.
              currentOffsetCaret = cn.getStartOffset() + 1;
            } else {
              // Avoid the <pos> to <pos - 1> ranges
              if (cn.getStartOffset() + 1 <= cn.getEndOffset() - 1) {
                // Get the positions
                deletePositionRange = astd.createPositionInContent(cn.getStartOffset() + 1);
                Position endPositionRange = astd.createPositionInContent(cn.getEndOffset() - 1);
                positionList.add(new Position[] {deletePositionRange, endPositionRange});
                textReached = false;
              }
              // skip the inner nodes of the cell.
              cw.moveTo(startOffsetInCell);
              // cell traversing is done, so not within cell anymore.
              currentOffsetCaret =  cn.getEndOffset() + 1;
            }
          } else {
            // Only a part of a cell is desired in the range [ > start and < end ]
            // Take care about the start offset which may be after the cn.getStartOffset
           int s = Math.max(currentOffsetCaret, cn.getStartOffset() + 1);
           if (s <= cn.getEndOffset() - 1) {
             deletePositionRange =  astd.createPositionInContent(s);
             Position endPositionRange = astd.createPositionInContent(cn.getEndOffset() - 1);
             positionList.add(new Position[] {deletePositionRange, endPositionRange});
             textReached = false;
           }
          } 
        } else if (cssStyleTree.getStyles(cn).getDisplay().equals("table-row")) {
          // Text seen before the first row, such as a caption, becomes one range up to the row
          // start. This happens only once, because rowReached stays set.
          if (textReached) {
            if (!rowReached) {
              if (authorNodeRef.isAtStart() && currentOffsetCaret < cn.getStartOffset()) {
                Position startPositionRange = astd.createPositionInContent(currentOffsetCaret);
                Position endPositionRange = astd.createPositionInContent(cn.getStartOffset() - 1);
                positionList.add(new Position[] {startPositionRange, endPositionRange});
                textReached = false;
              }
            }
          }

          // Row start or end was reached
          rowReached = true;
          // A row that is an include or content reference cannot be edited cell by cell. It is
          // deleted whole, markers included, and the walker jumps past it.
          if (extensionsBundle != null
                  && XIncludeUtil.isIncludeOrContentReference(extensionsBundle, cn)) {
            currentOffsetCaret = cn.getEndOffset() + 1;
            cw.moveTo(currentOffsetCaret);
            // Update the offset caret.
            currentOffsetCaret = cn.getEndOffset() + 1;
            Position startPositionRange = astd.createPositionInContent(cn.getStartOffset());
            Position endPositionRange = astd.createPositionInContent(cn.getEndOffset());
            positionList.add(new Position[] {startPositionRange, endPositionRange});
            textReached = false;
          } else {
            // For ordinary rows, the uncovered part starts where the walker now is.
            currentOffsetCaret = cw.getOffset();
          }
        } else if (cssStyleTree.getStyles(cn).getDisplay().equals("table") 
            && authorNodeRef.isAtStart()  
            && cn.getEndOffset() <= end) {
          // A table is fully inside the range. Skip it for now.
          cw.moveTo(cn.getEndOffset() + 1);
        }
      }
    }

    // Remaining range until end of passed range.
    if (currentOffsetCaret <= end) {
      // The tail is added when text was seen after the last emitted range, or when nothing was
      // consumed at all, as with an empty table.
      if (textReached
          || currentOffsetCaret == start /*Empty table*/) {
        Position startPositionRange = astd.createPositionInContent(currentOffsetCaret);
        Position endPositionRange = astd.createPositionInContent(end);
        positionList.add(new Position[] {startPositionRange, endPositionRange});
      }
    }
    return positionList;
  }

  /**
   * Finds the outermost table element containing the node, below the root element.
   * 
   * @param cssStyleTree The styles tree.
   * @param node The node to start from.
   * @param currentTable The table found so far.
   * @return The enclosing table or the current table if none is found.
   */
  private static AuthorElement findEnclosingTable(CssStyleTree cssStyleTree, AuthorNode node, AuthorElement currentTable) {
    // A null node, the document node or the root element ends the climb. The table found so far is
    // returned, so the root element itself is never returned.
    AuthorElement rv = currentTable;
    if (node != null) {
      AuthorDocument ownerDocument = node.getOwnerDocument();
      if (node != ownerDocument) {
        if (node != ownerDocument.getRootElement()) {
          if (node instanceof AuthorElement) {
            if ("table".equals(cssStyleTree.getStyles((AuthorElement) node).getDisplay())) {
              rv = (AuthorElement) node;
            }
          }
          // Climbing continues after a match and keeps overwriting rv, so the outermost table
          // wins.
          rv = findEnclosingTable(cssStyleTree, node.getParent(), rv);
        }
      }
    }
    return rv;
  }

  /**
   * Gets the caret offset for a table like structure.
   * Allows the caret to be also after and before table elements like caption or table rows.
   * The caption skip is implemented in all subclass because it is a special structure.
   * 
   * @param layoutComponent The layout component.
   * @param aac The editor access.
   * @param anf The current node reference for caret offset.
   * @param forward <code>true</code> for forward caret movement.
   * @return The allowed table offset for caret or -1 if not a table structure. 
   */
  public abstract int getTableCaretOffset(AuthorComponent layoutComponent, AuthorAccess aac, AuthorNodeRef anf, boolean forward);
  
  /**
   * Gets the table edge allowed offset for caret placement.
   * Allows the caret to be also after and before table elements like caption.
   * The caption skip is implemented in all subclass because it is a special structure.
   * 
   * @param layoutComponent   The layout component.
   * @param aac               The editor access.
   * @param anf               The current node reference for caret offset.
   * @param forward           <code>true</code> for forward caret movement.
   * 
   * @return The allowed caret offset when moving from/to table edges.
   */
  protected int getTableEdgeCaretOffset(AuthorComponent layoutComponent, AuthorAccess aac, AuthorNodeRef anf, boolean forward) {
    // -1 means the node needs no special caret offset.
    int returnCaretOffset = -1;
    int caretOffset = aac.getEditorAccess().getCaretOffset();
    // The current display of the node.
    String toDisplay = layoutComponent.getStyleSheet().getStyles(anf.getNode()).getDisplay();
    
    // The table element containing the caret.
    AuthorElement listItem = null;
    final ExtensionsBundle authorExtensionsBundle = layoutComponent.getAuthorExtensionsBundle();
    if (authorExtensionsBundle != null) {
      AuthorTableOperationsHandler authorTableoperationsHandler = authorExtensionsBundle.getAuthorTableOperationsHandler();
      if (authorTableoperationsHandler != null) {
        // When moving forward from a node start, the lookup is done one offset ahead so the
        // element being entered is found.
        listItem = authorTableoperationsHandler.getTableElementContainingOffset(aac, caretOffset + ((forward && anf.isAtStart()) ? 1 : 0));
      }
    }
    
    // Check to see if current node is one that needs a special caret offset 
    if (toDisplay.equals("table-caption")
        || toDisplay.equals("table")
        || toDisplay.equals("table-row")
        || toDisplay.equals("table-row-group")
        || toDisplay.equals("table-header-group")
        || (listItem != null && listItem == anf.getNode())) {
      // Table structure nodes move the caret by exactly one offset in the direction of movement.
      if (!forward) {
        returnCaretOffset = --caretOffset;
      } else {
        returnCaretOffset = ++caretOffset;
      }
    }
    
    return returnCaretOffset;
  }

  /**
   * Checks if is caption empty.
   * 
   * @param reader The style sheet
   * @param anr The current node reference
   * @param forward <code>true</code> for forward caret movement.
   * 
   * @return <code>true</code> if the caption is empty else <code>false</code>.
   */
  public boolean isCaptionEmpty(CssStyleSheetReader reader, AuthorNodeRef anr, boolean forward) {
    if (reader.getStyleSheet().getStyles(anr.getNode()).getDisplay().equals("table-caption")) {
      try {
        // Only backward movement reports an empty caption; forward movement always returns false.
        // If the text cannot be read, the error is logged and false is returned.
        return anr.getNode().getNodeText().trim().isEmpty() && !forward;
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return false;
  }

}
