package ro.dalvetec.ecss.extensions.commons.table.support;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The column specifications of a CALS table (the <code>colspec</code> children of its group) and
 * the columns its cells name with them (<code>colname</code>, <code>namest</code> and
 * <code>nameend</code>).
 */
public class CALSTableCellInfoProvider {
  /** The column specifications of the table, in document order, with their elements. */
  private final Map<CALSColSpec, AuthorElement> colSpecs = new LinkedHashMap<CALSColSpec, AuthorElement>();

  /**
   * @param cell A cell.
   * @return The first and last column numbers (from 1) the cell covers: from its
   *         <code>namest</code> and <code>nameend</code>, else its <code>colname</code>;
   *         <code>null</code> when it names no column specification.
   */
  public int[] getColSpanInterval(AuthorElement cell) {
    CALSColSpec start = getColSpec(attribute(cell, "namest"));
    CALSColSpec end = getColSpec(attribute(cell, "nameend"));
    if (start == null || end == null) {
      start = getColSpec(attribute(cell, "colname"));
      end = start;
    }
    return start != null ? new int[] {start.getColumnNumber(), end.getColumnNumber()} : null;
  }

  /**
   * @param columnName A column name.
   * @return The first column specification of that name, <code>null</code> when none has it.
   */
  public CALSColSpec getColSpec(String columnName) {
    for (CALSColSpec spec : colSpecs.keySet()) {
      if (columnName != null && columnName.equals(spec.getColumnName())) {
        return spec;
      }
    }
    return null;
  }

  /**
   * @param colSpec A column specification of the table.
   * @return Its <code>colspec</code> element.
   */
  public AuthorElement getColSpecElement(CALSColSpec colSpec) {
    return colSpecs.get(colSpec);
  }

  /**
   * @return The column specifications of the table, in document order.
   */
  public Set<CALSColSpec> getColSpecs() {
    return new LinkedHashSet<CALSColSpec>(colSpecs.keySet());
  }

  /**
   * Reads the column specifications of a table: each <code>colspec</code> child has the number
   * of its <code>colnum</code>, else the one after the previous specification's.
   *
   * @param table The table (group) element.
   */
  public void init(AuthorElement table) {
    colSpecs.clear();
    int number = 0;
    for (AuthorNode child : table.getContentNodes()) {
      if (child instanceof AuthorElement && "colspec".equals(((AuthorElement) child).getLocalName())) {
        AuthorElement colSpec = (AuthorElement) child;
        number++;
        try {
          String colNum = attribute(colSpec, "colnum");
          number = colNum != null ? Integer.parseInt(colNum.trim()) : number;
        } catch (NumberFormatException e) {
          // Not a number: the specification follows the previous one.
        }
        final int columnNumber = number;
        final String columnName = attribute(colSpec, "colname");
        colSpecs.put(new CALSColSpec() {
          @Override
          public String getColumnName() {
            return columnName;
          }

          @Override
          public int getColumnNumber() {
            return columnNumber;
          }
        }, colSpec);
      }
    }
  }

  /**
   * @return The value of an attribute of an element, <code>null</code> when it has none.
   */
  private static String attribute(AuthorElement element, String name) {
    AttrValue value = element.getAttribute(name);
    return value != null ? value.getValue() : null;
  }

  /** The errors listener. */
  private TableLayoutErrorsListener errorsListener;

  /**
   * Sets the errors listener.
   */
  public void setErrorsListener(TableLayoutErrorsListener tableLayoutErrorsListener) {
    this.errorsListener = tableLayoutErrorsListener;
  }
}
