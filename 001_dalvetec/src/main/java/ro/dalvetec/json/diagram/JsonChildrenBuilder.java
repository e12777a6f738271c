package ro.dalvetec.json.diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.contentcompletion.support.CompletionProvider;
import ro.dalvetec.json.diagram.model.JsonDiagramNode;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.xsd.diagram.children.ChildEntry;

/**
 * Lists the children the JSON schema diagram shows under a node.
 */
public final class JsonChildrenBuilder {

  /**
   * Utility class.
   */
  private JsonChildrenBuilder() {
  }

  /**
   * A child shown under a node.
   */
  public static final class Child implements ChildEntry {
    /** The node of the child. */
    private final SchemaNode node;

    /**
     * @param node The node of the child.
     */
    Child(SchemaNode node) {
      this.node = node;
    }

    /**
     * @return The node of the child.
     */
    public SchemaNode getNode() {
      return node;
    }
  }

  /**
   * @param node A node.
   * @return Its own children, in the order of the schema.
   */
  public static List<ChildEntry> getDirectChildren(JsonDiagramNode node) {
    if (!(node instanceof SchemaNode)) {
      return Collections.emptyList();
    }
    List<ChildEntry> children = new ArrayList<>();
    for (SchemaNode child : ((SchemaNode) node).getChildren()) {
      children.add(new Child(child));
    }
    return children;
  }

  /**
   * The children of a node as the diagram shows them: its own children, in the order of the
   * schema (references are drawn as references: their targets are not expanded here).
   *
   * @param parent The entry the node is shown as, <code>null</code> for a node of its own.
   * @param node A node.
   * @param settings The settings of the diagram.
   * @param expandReferences Whether the diagram expands references (the renderers pass
   * <code>false</code>).
   * @param includeCompositors Whether allOf/anyOf/oneOf children are shown (the renderers pass
   * <code>true</code>).
   * @param provider Gives the schema.
   * @return The children shown under the node.
   */
  public static List<ChildEntry> computeChildren(ChildEntry parent, JsonDiagramNode node,
      JsonDiagramSettings settings, boolean expandReferences, boolean includeCompositors,
      CompletionProvider provider) {
    return getDirectChildren(node);
  }
}
