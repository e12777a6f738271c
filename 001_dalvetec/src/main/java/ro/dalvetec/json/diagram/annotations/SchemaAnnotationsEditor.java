package ro.dalvetec.json.diagram.annotations;

import ro.dalvetec.json.diagram.JSONSchemaTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Edits the annotations (title, description) of a schema node; the page that hosts the diagram
 * sets it on the viewport.
 */
public interface SchemaAnnotationsEditor {
  /**
   * Edits the annotations of a node, as undoable edits.
   *
   * @param node The node.
   * @param undoManager The undo manager of the diagram.
   * @param treeModel The tree model, told of the change.
   */
  void editAnnotations(SchemaNode node, JSONSchemaUndoManager undoManager, JSONSchemaTreeModel treeModel);
}
