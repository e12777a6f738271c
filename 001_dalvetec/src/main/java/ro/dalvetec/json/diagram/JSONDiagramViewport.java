package ro.dalvetec.json.diagram;

import java.util.List;

import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * The JSON schema diagram viewport as the diagram edits see it: its selection, its expanded
 * views, its model and its undo manager.
 */
public interface JSONDiagramViewport {

  /**
   * @return The selected nodes, each as its path from the root.
   */
  List<List<SchemaNode>> getSelectedPaths();

  /**
   * @return The index paths of the expanded views.
   */
  List<int[]> getExpandedPathIndices();

  /**
   * @return The tree model of the diagram.
   */
  JSONTreeModel getJSONTreeModel();

  /**
   * @return The undo manager of the diagram's edits.
   */
  JSONSchemaUndoManager getJsonSchemaUndoManager();
}
