package ro.dalvetec.ecss.layout.table.grid;

import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Finds the parts of a table by the way they are styled.
 */
public class TableAccess {
  /**
   * Gets the rows of a table or of a row group, in document order: the element children styled
   * as table rows, and the rows of the children styled as header, footer or body groups.
   *
   * @param table The table or the row group.
   * @param styles The styles of the table's elements.
   * @return The rows, an empty list when there is none.
   */
  public static List<AuthorElement> getRows(AuthorElement table, ScenarioException styles) {
    List<AuthorElement> rows = new ArrayList<>();
    for (AuthorNode child : table.getContentNodes()) {
      if (child instanceof AuthorElement) {
        AuthorElement element = (AuthorElement) child;
        Styles childStyles = styles.getStyles(element);
        if (childStyles.isTableRow()) {
          rows.add(element);
        } else if (childStyles.isTableHeaderGroup() || childStyles.isTableFooterGroup()
            || childStyles.isTableRowGroup()) {
          rows.addAll(getRows(element, styles));
        }
      }
    }
    return rows;
  }
}
