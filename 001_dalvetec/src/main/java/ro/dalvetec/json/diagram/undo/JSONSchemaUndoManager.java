package ro.dalvetec.json.diagram.undo;

import ro.dalvetec.json.diagram.edit.EditManager;

/**
 * The undo support of a JSON Schema diagram: the edits of the diagram are posted to it.
 */
public interface JSONSchemaUndoManager extends EditManager {

  /**
   * Starts a group of edits that are undone together.
   */
  default void beginGroup() {
    beginUpdate();
  }

  /**
   * Ends the group started by {@link #beginGroup()}.
   */
  default void endGroup() {
    endUpdate();
  }
}
