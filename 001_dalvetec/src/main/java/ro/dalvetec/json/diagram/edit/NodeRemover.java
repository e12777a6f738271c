package ro.dalvetec.json.diagram.edit;

import java.util.List;

import ro.dalvetec.json.diagram.JSONDiagramViewport;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Removes the nodes selected in the JSON schema diagram, as one undoable edit.
 */
public final class NodeRemover {

  /**
   * Static helpers only.
   */
  private NodeRemover() {
  }

  /**
   * Removes the nodes selected in the diagram. The root is never removed.
   *
   * @param viewport The diagram viewport.
   */
  public static void remove(JSONDiagramViewport viewport) {
    List<List<SchemaNode>> selected = viewport.getSelectedPaths();
    if (selected != null && !selected.isEmpty()) {
      JSONSchemaUndoManager undoManager = viewport.getJsonSchemaUndoManager();
      List<int[]> expandedPaths = viewport.getExpandedPathIndices();
      undoManager.beginGroup();
      try {
        for (List<SchemaNode> path : selected) {
          // A path of one node is the root.
          if (path.size() > 1) {
            undoManager.post(new NodeDeleteEdit(
                path.get(path.size() - 1), viewport.getJSONTreeModel(), expandedPaths));
          }
        }
      } finally {
        undoManager.endGroup();
      }
    }
  }
}
