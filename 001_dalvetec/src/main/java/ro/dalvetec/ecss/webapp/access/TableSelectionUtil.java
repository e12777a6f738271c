package ro.dalvetec.ecss.webapp.access;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.xml.namespace.QName;

import ro.dalvetec.annotations.Immutable;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.css.CssStyleSheetReader;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.i.rowselection.TableCellInfo;
import ro.dalvetec.ecss.i.rowselection.TableCellsSelection;
import ro.dalvetec.ecss.i.tablelayout.TableAccess;
import ro.dalvetec.ecss.i.tablelayout.TableGrid;
import ro.dalvetec.ecss.strictediting.TableActionsSupport;

/**
 * Utility for table selection.
 */
@Immutable
public final class TableSelectionUtil extends TableActionsSupport {

  /**
   * Get first (up the hierarchy from the specified node) ancestor with the CSS display
   * property equal with the specified one. 
   * 
   * @param stylesheet The CSS stylesheet.
   * @param node The node to start from.
   * @param display The CSS display property's value to search for,
   * 
   * @return The first ancestor with that display. Null if not found.
   */
  private static ContainerNode findAncestorWithDisplay(CssStyleTree stylesheet, ContainerNode node, String display) {
    // The search starts at the node itself, so a node that already has the display is returned
    // unchanged; null once past the root.
    boolean isDisplay = false;
    ContainerNode displayNode = node;
    
    while (displayNode != null && !isDisplay) {
      // Every node on the path must have a non-null display, otherwise equals throws
      // NullPointerException.
      isDisplay = stylesheet.getStyle(displayNode).getDisplay().equals(display);
      if (!isDisplay) {
        displayNode = displayNode.getParentElement();
      }
    }
    
    return displayNode;
  }

  /**
   * Finds an element node preceding or following the given one in the content of the node's parent. It returns 
   * null if there is no such node.
   * 
   * @param node The node.
   * @param after <code>true</code> to search forward, <code>false</code> to search backwards.
   * 
   * @return The found node. Null if not found.
   */
  private static AuthorNode findSiblingContentNode(AuthorNode node, boolean after) {
    AuthorNode neighbourNode = null;
    
    // The node must have a parent that is a ContainerNode.
    ContainerNode parentElement = (ContainerNode) node.getParent();
    List<AuthorNode> content = parentElement.getContentNodes();    
    
    int index = -1;
    for (int i = 0; i < content.size(); i++) {
      // Identity comparison: an equal but distinct node does not match.
      if (content.get(i) == node) {
        index = i;
        
        break;
      }
    }
    
    // E.g. index 3 scans 4, 5, ... forward, or 2, 1, 0 backward, stopping at the first element
    // node.
    int step = (after ? 1 : -1);
    int i = index + step;
    AuthorNode startTag = null;
    while (0 <= i && i < content.size() && startTag == null) {
      // Every content node is cast to ContainerNode, text nodes included.
      ContainerNode item = (ContainerNode) content.get(i);
      // Type 0 is an element node.
      if (item.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        startTag = item;
      }
      
      i += step; 
    }

    if (startTag != null) {
      neighbourNode = startTag;
    }
    
    return neighbourNode;
  }

  /**
   * Finds a neighbour node to the given one.
   * 
   * @param node The node to start search from.
   * @param after <code>true</code> to search forward, <code>false</code> to search backwards.
   * 
   * @return The neighbour node found, null if not found. 
   */
  private static ContainerNode findNeighborNode(ContainerNode node, boolean after) {
    ContainerNode neighborNode = null;
    
    AuthorNode content = findSiblingContentNode(node, after);    
    if (content != null) {
      neighborNode = (ContainerNode) content;
    } else {
      // If none in the parent - look in the grandparent.
      AuthorNode parent = findSiblingContentNode(node.getParent(), after);
      // Only one level up: with a sibling element of the parent, its first child (forward) or last
      // child (backward) is taken, e.g. leaving a row's last cell lands on the next row's first
      // cell.
      if (parent != null) {
        List<AuthorNode> parentContent = ((ContainerNode) parent).getContentNodes();
        if (!parentContent.isEmpty()) {          
          neighborNode = (ContainerNode) parentContent.get(after ? 0 : parentContent.size() - 1);
        }
      }
    }
    
    return neighborNode;
  }

  /**
   * Get the content offset inside the table to place the caret when moving between 
   * table cells.
   * 
   * @param component Author component providing the stylesheet.
   * @param access Document access to use.
   * @param nodeRef Reference to the node used for the lookup.
   * @param performSelection <code>true</code> to move towards the next cell, <code>false</code> 
   *    to move towards the previous one.
   * 
   * @return The offset position. -1 if no position available.  
   */
  @Override
  public int getTableCaretOffset(AuthorComponent component, AuthorAccess access, AuthorNodeRef nodeRef, boolean performSelection) {
    int position = -1;
    
    int offset = access.getEditorAccess().getCaretOffset();
    
    // Since the ancestor search starts at the node itself, when this display is "table-cell"
    // cellNode is this same node.
    String caretDisplay = component.getStyleSheet().getStyle(nodeRef.getNode()).getDisplay();
    
    ContainerNode cellNode = findAncestorWithDisplay(component.getStyleSheet(), nodeRef.getNode(), "table-cell");
    if (cellNode != null && caretDisplay.equals("table-cell")) {
      if (!performSelection) {
        // Backwards: to the end of the current cell, else the end of the previous cell,
        // else before the table.
        if (offset == (nodeRef.getNode().getEndOffset() + 1)) {
          // A caret just past the cell (end offset + 1) goes back inside the cell, at its end
          // offset.
          position = cellNode.getEndOffset();
        } else {
          ContainerNode prevCell = findNeighborNode(cellNode, false);
          
          if (prevCell != null) {
            position = prevCell.getEndOffset();
          } else {
            // Assumes the cell has an ancestor with display "table"; the table's start offset is
            // the position before it.
            position = findAncestorWithDisplay(component.getStyleSheet(), cellNode, "table").getStartOffset();
          }
        }
      } else {
        // Forwards: to the start of the current cell, else the start of the next cell,
        // else after the table.
        if (offset == (nodeRef.getNode().getStartOffset()) ) {
          // Start offset + 1 is the first position inside the cell.
          position = cellNode.getStartOffset() + 1;
        } else {
          ContainerNode nextCell = findNeighborNode(cellNode, true);
          
          if (nextCell != null) {
            position = nextCell.getStartOffset() + 1;
          } else {
            // End offset + 1 is the position just after the table.
            position = findAncestorWithDisplay(component.getStyleSheet(), cellNode, "table").getEndOffset() + 1;
          }
        }
      }
    } else {
      // No table cell, use inherited method
      int tableOffset = super.getTableEdgeCaretOffset(component, access, nodeRef, performSelection);
      if (tableOffset != -1) {        
        position = tableOffset;
      }
    }
    
    return position;
  }

  /**
   * Find table containing the selection. Null if any selection interval is not
   * inside that table.
   * 
   * @param document The author document.
   * @param caretModel Model for selection and caret.
   * 
   * @return Table's node if found.
   */
  private static AuthorElement findTableFromSelection(AuthorDocumentImpl document, AuthorSelectionAndCaretModel caretModel) {
    AuthorElement tableNode = null;
    
    List<ContentInterval> intervals = caretModel.getSelectionIntervals();
    
    try {
      // Only the first interval locates the table; the caller's hasSelection check keeps this list
      // non-empty.
      ContainerNode ref = AuthorReferenceUtil.getNodeAtOffset(document, intervals.get(0).getStartOffset());
      
      ContainerNode displayNode = findAncestorWithDisplay(document.getStyleSheet(), ref, "table");
      // The instanceof check also covers a null result when no table ancestor exists.
      if (displayNode instanceof AuthorElement) {
        tableNode = (AuthorElement) displayNode;
        // Every interval must lie within the table, e.g. table 10..50 with intervals [12,20] and
        // [30,55] gives null.
        for (ContentInterval interval : intervals) {
          if (displayNode.getStartOffset() > interval.getStartOffset() ||        
              interval.getEndOffset() > displayNode.getEndOffset()) {
            
            tableNode = null;
            break;
          }
        }
      }
    } catch (BadLocationException ble) {
      // Abort
    }
    
    return tableNode;
  }
  
  /**
   * Get selection for a table if any.
   * 
   * @param document Author document to use.
   * @param stylesheet Stylesheet to use.
   * @param editTimeExtensionsSubset Extensions bundle to use.
   * @param caretModel Caret model to use.
   * @param skipMultiInterpretation <code>true</code> to ignore a selection that has an interpretation mode.
   *  
   * @return Null if no table selection. 
   */
  public static TableCellsSelection computeTableSelection(AuthorDocumentImpl document, CssStyleSheetReader stylesheet, ExtensionsBundle editTimeExtensionsSubset, AuthorSelectionAndCaretModel caretModel, boolean skipMultiInterpretation) {
    TableCellsSelection tableSelection = null;
    
    // Selection present
    if ((!skipMultiInterpretation || caretModel.getSelectionInterpretationMode() == null) && caretModel.hasSelection()) {
      AuthorElement table = findTableFromSelection(document, caretModel);

      // If table found
      if (table != null) {
        TableAccess tableAccess = new TableAccess(stylesheet, editTimeExtensionsSubset);
        TableGrid tableLayout = tableAccess.getTableLayout(table);
        // A table without a layout yields no table selection.
        if (tableLayout != null) {
          tableSelection = buildTableSelection(tableLayout, caretModel);
        }
      }
    }

    return tableSelection;    
  }

  /**
   * Get selection info for the table.
   * 
   * @param layout Table layout.
   * @param caretModel Caret model to use.
   * 
   * @return Table cells selection.
   */
  private static TableCellsSelection buildTableSelection(TableGrid layout, AuthorSelectionAndCaretModel caretModel) {
    TableCellsSelection tableSelection = null;
    
    List<TableCellInfo> cells = new ArrayList<>();

    Set<Integer> rowSet = new HashSet<>();    
    Set<Integer> colSet = new HashSet<>();
    
    int colNum = layout.getColumnCount();
    int rowNum = layout.getRowCount();
    
    // A spanned cell fills several grid positions; all of them count toward the margins.
    for (int row = 0; row < rowNum; row++) {
      for (int col = 0; col < colNum; col++) {
        AuthorElement cellNode = layout.getCell(row, col);          
        if (cellNode != null && isElementSelected(caretModel, cellNode)) {
          rowSet.add(row);
          colSet.add(col);
          
          // If this is the top-left most visible instance.
          int[] rowSpan = layout.getRowSpan(cellNode);
          int[] colSpan = layout.getColumnSpan(cellNode);
          // Only its top-left position adds a cell entry, e.g. a cell over rows 1-2 and columns
          // 0-1 adds one entry but rows {1,2} and columns {0,1}.
          if (rowSpan[0] == row && colSpan[0] == col) {
            ContainerNode element = (ContainerNode) cellNode;
            // Start offset + 1 to end offset covers the cell's inner content.
            cells.add(new TableCellInfo(new QName(element.getNamespace(), BasicXmlUtil.getLocalName(element.getName()), BasicXmlUtil.getProxy(element.getName())), cellNode.getStartOffset() + 1, cellNode.getEndOffset(), rowSpan[0], rowSpan[1], colSpan[0], colSpan[1]));
          }
        }
      }
    }
    
    // The -1 for empty sets never reaches the result: a selected cell always adds its top-left
    // entry, so empty sets mean empty cells and null.
    int marginTop = minIndex(rowSet);
    int marginBottom = maxIndex(rowSet);
    int marginLeft = minIndex(colSet);
    int marginRight = maxIndex(colSet);
    
    if (!cells.isEmpty()) {
      // The constructor takes top, left, bottom, right, not the order computed above.
      tableSelection = new TableCellsSelection(cells, marginTop, marginLeft, marginBottom, marginRight);
    }
    
    return tableSelection;
  }

  /**
   * @return Minimum table index.
   */
  private static int minIndex(Set<Integer> indexes) {
    // -1 marks an empty set.
    return indexes.isEmpty() ? -1 : Collections.min(indexes);
  }

  /**
   * @return Maximum table index.
   */
  private static int maxIndex(Set<Integer> indexes) {
    return indexes.isEmpty() ? -1 : Collections.max(indexes);
  }

  /**
   * Check if element has selection.
   * 
   * @param caretModel Caret model.
   * @param element The element.
   * 
   * @return <code>true</code> if the element is entirely inside a selection interval.
   */
  private static boolean isElementSelected(AuthorSelectionAndCaretModel caretModel, AuthorElement element) {
    // A cell counts only when it lies wholly within a single interval, bounds inclusive; a partly
    // selected cell does not count.
    return caretModel.getSelectionIntervals().stream()
        .anyMatch(interval -> interval.getStartOffset() <= element.getStartOffset() && element.getEndOffset() <= interval.getEndOffset());
  }
}
