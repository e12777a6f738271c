package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The table delete helper.
 */
public class TableDeleteHelper {
  /**
   * Should delete whole table.
   */
  public static boolean shouldDeleteWholeTable(ContainerNode containerNode, EditorComponent editorComponent) {
    return false;
  }
}
