package ro.dalvetec.json.diagram.edit;

import java.util.List;

import org.json.JSONArray;

import ro.dalvetec.json.diagram.DiagramChangeListener;
import ro.dalvetec.json.diagram.node.ArrayNode;
import ro.dalvetec.json.diagram.model.CompositeNode;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.BooleanSchemaNode;

/**
 * Removed JSON node.
 * 
 */
public class NodeDeleteEdit extends DiagramEdit {

  /**
   * JSON object where node is defined.
   */
  private SchemaNode node;

  /**
   * Node key.
   */
  private String key;

  /**
   * ArrayNode prefix items array if the delete operation was triggered on them.
   */
  private JSONArray items;

  /**
   * Points to the fact that previous key, with index will be known first.
   */
  private boolean isPrevious;

  /**
   * Key of the sibling of the deleted element.
   */
  private String siblingKey;

  /**
   * Parent of the node.
   */
  private SchemaNode parent;

  /**
   * Constructor.
   * 
   * @param node2 Node to remove.
   * @param context Change context.
   * @param paths Triggers refresh only on given paths.
   */
  public NodeDeleteEdit(final SchemaNode node2, final DiagramChangeListener context,
      final List<int[]> paths) {
    super(context);
    SchemaNode n = node2;
    // you can modify prefixItems or items array but it belongs to parent
    if (("itemsDef".equals(node2.getName())
        && "items".equals(node2.getParent().getType()))
        ||
        ("prefixItemsDef".equals(node2.getName())
            && "prefixItems".equals(node2.getParent().getType()))) {
      // items of prefixItems or items array, now as we link parent to leaf node.
      n = node2.getParent();
    }

    this.node = n;

    key =
        n.getName() == null ? n.getType() : n.getName();

    this.paths = paths;

    // Computed from the node as selected. For tuple arrays and allOf, anyOf or oneOf composites,
    // the raw JSON array is kept so revert restores the array.
    items = itemsFor(key, node2);

    /* determine siblingKey */
    SchemaNode parent = n.getParent();
    // A sibling is recorded only when another child exists. With a single child, siblingKey stays
    // null and revert adds the node without a position.
    int len = parent.getChildren().size();
    if (len > 1) {
      for (int i = 0; i < len; i++) {
        SchemaNode child = parent.getChildren().get(i);
        // Children are matched by name, or by type when unnamed, in the same way as the key.
        if (key.equals(child.getName())
            || (child.getName() == null && key.equals(child.getType()))) {
          SchemaNode sibling;
          // A first child is anchored to the next sibling (isPrevious false). Any other child is
          // anchored to the one before it (isPrevious true).
          if (i == 0) {
            sibling = parent.getChildren().get(i + 1);
            isPrevious = false;
          } else {
            sibling = parent.getChildren().get(i - 1);
            isPrevious = true;
          }
          siblingKey = sibling.getName() != null ?
              sibling.getName() : sibling.getType();
          break;
        }
      }
    }
  }

  /**
   * @param name Key of the node to delete.
   * @param node2 Node selected for deletion.
   * 
   * @return items array if edit type is items.
   */
  private static JSONArray itemsFor(final String name, final SchemaNode node2) {
    JSONArray items = null;

    if ((("items".equals(name) ||
        "prefixItems".equals(name)) &&
        (node2 instanceof ArrayNode) && ((ArrayNode)node2).isTupleArray())
        || (("allOf".equals(name) && (node2 instanceof CompositeNode))
            || (("anyOf".equals(name) && (node2 instanceof CompositeNode))
                || (("oneOf".equals(name)) && (node2 instanceof CompositeNode))))) {
      items = node2.getJson().optJSONArray(name);
    }
    return items;
  }


  @Override
  protected void apply() {
    // The parent is captured here because revert needs it after the node has been detached.
    parent = node.getParent();
    parent.removeChild(key);
    // For property nodes the grandparent's required list is updated within this edit, and
    // withoutRequired saves the original array for revert.
    if ("property".equals(node.getType())) {
      /* apply modifications on "required" next to this edit. */
      final SchemaNode grandParent = parent.getParent();
      Object prop = null;
      if (grandParent != null) {
        prop = withoutRequired(key, grandParent);
      }
      if (prop != null) {
        final PropertyValueEdit edit =
            new PropertyValueEdit(grandParent, "required", prop, context);
        edit.perform();
      }
    }
    context.onRectanglesChanged(parent, paths);
  }

  /**
   * Removes the property from the <code>required</code> list.
   * 
   * @param name Old name of the property.
   * @param node Node that defines the <code>required</code> property.
   * 
   * @return Modified list or <code>null</code> if no changes occurred.
   */
  private Object withoutRequired(final String name, final SchemaNode node) {
    Object required = null;
    final JSONArray ra = node.getJson().optJSONArray("required");
    if (ra != null) {
      final JSONArray nra = new JSONArray();
      boolean isRequired = false;
      for (final Object uName : ra) {
        // Entries equal to the name are dropped and the order of the rest is kept.
        if (uName.equals(name)) {
          isRequired = true;
        } else {
          nra.put(uName);
        }
      }
      if (isRequired) {
        required = nra;
      }

      // Set only when the name was listed. It is reset on every apply, so revert restores required
      // only when this delete changed it.
      requiredCopy = isRequired ? ra : null;
    }
    return required;
  }

  /**
   * Array containing required properties. Initial value can be used to restore undo operation.
   */
  private JSONArray requiredCopy;

  /**
   * Triggers refresh only on given paths.
   */
  private List<int[]> paths;

  @Override
  protected void revert() {
    Object value = currentValue();

    // Without a recorded sibling the node is re-added at the default position.
    if (siblingKey == null) {
      parent.updateChild(node, value);
    } else if (isPrevious) {
      parent.updateChild(node, value, siblingKey, isPrevious);
    } else {
      // restore to the beggining
      SchemaNode n = parent.getChildren().get(0);
      siblingKey = n.getName() != null ?
          n.getName() : n.getType();
      parent.updateChild(node, value, siblingKey, false);
    }
    if (requiredCopy != null) {
      final PropertyValueEdit edit =
          new PropertyValueEdit(parent.getParent(), "required", requiredCopy, context);
      edit.perform();
    }
    context.onNodesLinked(parent, node, paths);
  }

  /**
   * @return The current value abstracting boolean/json object value. Resolves items is edit is
   *         performed on array.
   */
  private Object currentValue() {
    // Boolean-capable node types are restored as their Boolean value, others as their JSON. A
    // saved items array overrides both.
    Object value =
        "anyPropertyType".equals(node.getType())
            || "anyDefinitionType".equals(node.getType())
            || "anyConditionalType".equals(node.getType())
                ? ((BooleanSchemaNode) node).getBooleanValue() : node.getJson();
    return items == null ? value : items;
  }

  @Override
  public String getPresentationName() {
    return messages.getString("Delete") + " - "
        + messages.getString("Node");
  }
}
