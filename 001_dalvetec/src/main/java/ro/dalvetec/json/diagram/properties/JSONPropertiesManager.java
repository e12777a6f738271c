package ro.dalvetec.json.diagram.properties;

import ro.dalvetec.json.diagram.JSONSchemaTreeModel;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Applies the edits of the properties shown in the JSON schema diagram: as undoable edits, told to
 * the tree model.
 */
public interface JSONPropertiesManager {
  /**
   * @return The undo manager the edits are posted to.
   */
  JSONSchemaUndoManager getUndoManager();

  /**
   * @return The tree model told of the edits.
   */
  JSONSchemaTreeModel getTreeModel();
}
