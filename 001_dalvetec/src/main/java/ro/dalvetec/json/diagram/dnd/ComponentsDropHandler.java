package ro.dalvetec.json.diagram.dnd;

import java.util.List;

import ro.dalvetec.json.diagram.JSONDiagramViewport;
import ro.dalvetec.json.diagram.edit.NodeDeleteEdit;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Ends, on the source side, a drag of components out of the JSON schema diagram.
 */
public final class ComponentsDropHandler {

  /**
   * Static helpers only.
   */
  private ComponentsDropHandler() {
  }

  /**
   * After the components were dropped elsewhere: a move removes them from this schema, in one
   * undoable group. The root is never removed.
   *
   * @param viewport The diagram the components were dragged from.
   * @param treeModel The tree model of the diagram.
   * @param undoManager The undo manager of the diagram.
   * @param draggedPaths The paths of nodes, from the root, of the dragged components.
   * @param move <code>true</code> if the components were moved, <code>false</code> if copied.
   */
  public static void dropComponents(JSONDiagramViewport viewport, JSONTreeModel treeModel,
      JSONSchemaUndoManager undoManager, List<List<SchemaNode>> draggedPaths, boolean move) {
    if (move && draggedPaths != null && !draggedPaths.isEmpty()) {
      List<int[]> expandedPaths = viewport.getExpandedPathIndices();
      undoManager.beginGroup();
      try {
        for (List<SchemaNode> path : draggedPaths) {
          if (path.size() > 1) {
            undoManager.post(new NodeDeleteEdit(path.get(path.size() - 1), treeModel, expandedPaths));
          }
        }
      } finally {
        undoManager.endGroup();
      }
    }
  }
}
