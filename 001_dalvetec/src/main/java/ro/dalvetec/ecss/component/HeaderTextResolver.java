package ro.dalvetec.ecss.component;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.TableLayoutBox;
import ro.dalvetec.ecss.layout.TableLayoutModel;
import ro.dalvetec.ecss.layout.TableRowBox;

/**
 * Builds a header label for a table row from the bold cells above it in the same column.
 */
public class HeaderTextResolver {
  private static final Logger logger = LoggerFactory.getLogger(HeaderTextResolver.class.getName());

  /**
   * Get header text.
   *
   * @param component The component that hosts the document.
   * @param elem The element for which the header text is collected.
   * @return {@code NULL} when no header text found.
   */
  public static String getBoldText(AuthorComponent4 component, ContainerNode elem) {
    // Text is only collected when the nearest layout box is the row box of elem itself; any other
    // element gets null.
    CalloutBox box = component.getNearestLayoutBox(elem);
    String boldText = null;
    // if we deal with a row we gather the bold values from the rows above it
    if (box instanceof TableRowBox &&
        ((TableRowBox) box).getNode() == elem) {
      // the box is a table row
      TableRowBox row = (TableRowBox) box;
      // get the table model
      CalloutBox table = row.getParentTable();
      if (table instanceof TableLayoutModel) {
        TableLayoutModel tableModel = (TableLayoutModel) table;
        // determine the row and column for the given element
        int[] rowSpanAndCol = tableModel.getRowAndColumn(row);
        // A null position means the row is not placed in the table model, so there is nothing to
        // collect.
        if (rowSpanAndCol != null) {
          boldText = collectBoldText(component, tableModel, rowSpanAndCol);
        }
      }
    }

    return boldText;
  }

  /**
   * Collect bold text from top rows.
   *
   * @param component The host component.
   *
   * @return The collected header text or {@code NULL} if there is no bold text.
   */
  private static String collectBoldText(AuthorComponent4 component, TableLayoutModel tableModel, int[] rowSpanAndCol) {
    StringBuilder headerValBuilder = null;
    // Scans the rows above the given row, top to bottom, in its column. Rows with no cell or no
    // node are skipped. The first non-bold cell ends the scan.
    for (int row = 0; row < rowSpanAndCol[0]; row++) {
      TableLayoutBox box = tableModel.getCell(row, rowSpanAndCol[1]);
      if (box != null) {
        ContainerNode elem = box.getNode();
        if (elem != null) {
          Styles styles = component.getStyleSheet().getStyles(elem);
          // 700 is the bold font weight
          if (styles.getFontWeight() == 700) {
            try {
              String nodeText = elem.getTextContent().trim();
              if (!nodeText.isEmpty()) {
                // Example: bold cells "Name" and "Id" give 'Name' - 'Id'. Cells whose trimmed text
                // is empty add nothing.
                if (headerValBuilder == null) {
                  headerValBuilder = new StringBuilder("'");
                } else {
                  headerValBuilder.append("' - '");
                }
                headerValBuilder.append(nodeText);
              }
            } catch (BadLocationException e) {
              // A cell whose text cannot be read is logged and skipped, and the scan goes on.
              logger.error(e.getMessage(), e);
            }
          } else {
            // we have no bold text
            break;
          }
        }
      }
    }
    // The closing quote is added only when at least one cell was collected; otherwise null is
    // returned.
    if (headerValBuilder != null) {
      headerValBuilder.append("'");
    }
    return headerValBuilder != null ? headerValBuilder.toString() : null;
  }
}
