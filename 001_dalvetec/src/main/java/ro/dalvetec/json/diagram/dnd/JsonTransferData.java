package ro.dalvetec.json.diagram.dnd;

import java.util.List;

import org.json.JSONObject;

import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.tree.TreeNodeChangeListener;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The JSON schema nodes that are copied or dragged from the diagram or the components view.
 */
public class JsonTransferData extends PasteDropData<SchemaNode> {

  /**
   * Data of several selected nodes.
   *
   * @param nodes The nodes.
   * @param paths The expanded paths of each node.
   * @param recursive <code>true</code> when the selection holds recursive views.
   * @param label The label of the action.
   * @param listener The listener of the source tree, may be <code>null</code>.
   * @param context Where the data comes from.
   */
  public JsonTransferData(List<SchemaNode> nodes, List<List<int[]>> paths, boolean recursive,
      String label, TreeNodeChangeListener<SchemaNode> listener, PasteDropContext context) {
    super(nodes, paths, recursive, label, listener, context);
  }

  /**
   * Data of one node.
   *
   * @param node The node.
   * @param label The label of the action.
   * @param context Where the data comes from.
   */
  public JsonTransferData(SchemaNode node, String label, PasteDropContext context) {
    super(node, false, label, null, context);
  }

  /**
   * @return The JSON text of the nodes, one after the other.
   */
  @Override
  public String getDataText() {
    StringBuilder text = new StringBuilder();
    for (SchemaNode node : getNodes()) {
      JSONObject json = node.getJson();
      if (json != null) {
        if (text.length() > 0) {
          text.append('\n');
        }
        text.append(json.toString(2));
      }
    }
    return text.toString();
  }
}
