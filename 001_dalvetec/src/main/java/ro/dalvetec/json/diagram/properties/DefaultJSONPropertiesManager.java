package ro.dalvetec.json.diagram.properties;

import ro.dalvetec.json.diagram.JSONSchemaTreeModel;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * The properties manager of a JSON schema viewport: over its undo manager and tree model.
 */
public class DefaultJSONPropertiesManager implements JSONPropertiesManager {
  /** The undo manager the edits are posted to. */
  private final JSONSchemaUndoManager undoManager;
  /** The tree model told of the edits. */
  private final JSONSchemaTreeModel treeModel;

  /**
   * Constructor.
   *
   * @param undoManager The undo manager the edits are posted to.
   * @param treeModel The tree model told of the edits.
   */
  public DefaultJSONPropertiesManager(JSONSchemaUndoManager undoManager, JSONSchemaTreeModel treeModel) {
    this.undoManager = undoManager;
    this.treeModel = treeModel;
  }

  /**
   * @see ro.dalvetec.json.diagram.properties.JSONPropertiesManager#getUndoManager()
   */
  @Override
  public JSONSchemaUndoManager getUndoManager() {
    return undoManager;
  }

  /**
   * @see ro.dalvetec.json.diagram.properties.JSONPropertiesManager#getTreeModel()
   */
  @Override
  public JSONSchemaTreeModel getTreeModel() {
    return treeModel;
  }
}
