package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * Decides how a delete that reaches a table in schema aware editing treats it.
 */
public class TableDeleteHelper {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(TableDeleteHelper.class.getName());

  /**
   * No instances.
   */
  private TableDeleteHelper() {
  }

  /**
   * A table that holds no text (no content, or only empty rows and cells, or only white space)
   * goes at once: there is nothing in it to lose, and deleting cell by cell would leave its
   * required structure behind. A table with text stays; the delete goes on inside it.
   *
   * @param table The table the delete reached.
   * @param editorComponent The editor of the document.
   * @return <code>true</code> when the whole table is to be deleted.
   */
  public static boolean shouldDeleteWholeTable(ContainerNode table, EditorComponent editorComponent) {
    boolean deleteWhole = editorComponent.isElementEmpty(table);
    if (!deleteWhole) {
      try {
        String text = editorComponent.getController().getTextContent(
            table.getStartOffset() + 1, table.getEndOffset() - 1);
        deleteWhole = text == null || text.trim().isEmpty();
      } catch (BadLocationException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return deleteWhole;
  }
}
