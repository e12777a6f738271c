package ro.dalvetec.json.diagram.dnd;

import java.util.List;

import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropBuilder;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.tree.TreeComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.tree.TreeNodeChangeListener;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Builds the data that the JSON schema diagram copies, pastes and drags.
 */
public class JsonDiagramFactory {

  /**
   * The single instance.
   */
  private static final JsonDiagramFactory INSTANCE = new JsonDiagramFactory();

  /**
   * Builds the data of the nodes selected in the diagram.
   */
  private final PasteDropBuilder<SchemaNode> dropDataBuilder = new PasteDropBuilder<SchemaNode>() {
    @Override
    protected PasteDropContext createDropContext() {
      return JsonDndActions.JSON_DIAGRAM_COPY_PASTE_DND;
    }

    @Override
    protected PasteDropData<SchemaNode> createPasteData(List<SchemaNode> sourceSelectedNodes,
        List<List<int[]>> paths, boolean selectedContainRecursiveViews, String actionName,
        TreeNodeChangeListener<SchemaNode> sourceNodeChangeListener, PasteDropContext context) {
      return new JsonTransferData(sourceSelectedNodes, paths, selectedContainRecursiveViews,
          actionName, sourceNodeChangeListener, context);
    }

    @Override
    protected SchemaNode resolveNode(SchemaNode source) {
      return source;
    }
  };

  /**
   * Use {@link #getInstance()}.
   */
  private JsonDiagramFactory() {
  }

  /**
   * @return The factory.
   */
  public static JsonDiagramFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Data of the nodes selected in a diagram.
   *
   * @param source The diagram tree.
   * @param actionName The label of the data.
   * @param force <code>true</code> to build the data without nodes and paths.
   * @param sourceHasListener <code>true</code> to listen to the source tree's changes.
   * @return The data, <code>null</code> when nothing is selected.
   */
  public PasteDropData<SchemaNode> createDropData(TreeComponent<SchemaNode> source,
      String actionName, boolean force, boolean sourceHasListener) {
    return dropDataBuilder.buildPasteData(source, actionName, force, sourceHasListener);
  }

  /**
   * Data of one node dragged into a diagram, for example a component from the components view.
   *
   * @param node The node.
   * @param access The diagram the node belongs to.
   * @param context Where the node is dragged from.
   * @return The data, <code>null</code> when there is no node.
   */
  public JsonTransferData createTransferData(SchemaNode node, JsonSchemaDiagramAccess access,
      PasteDropContext context) {
    JsonTransferData data = null;
    if (node != null) {
      data = new JsonTransferData(node, node.getKey(), context);
    }
    return data;
  }
}
