package ro.dalvetec.json.diagram.support;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropOptions;
import ro.dalvetec.exml.validate.scanners.json.JSONSchemaVersion;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaDraft;
import ro.dalvetec.json.diagram.actions.AbstractKeywordAction;
import ro.dalvetec.json.diagram.edit.NodeValueEdit;
import ro.dalvetec.json.diagram.edit.ValueChangeEdit;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Dropping schema nodes in the JSON schema diagram: which nodes a node takes, and the drop itself.
 * <p>
 * A member (property, pattern property, definition) goes into the map of its kind
 * ("properties", "patternProperties", "definitions" or "$defs"); any other keyword goes into a
 * schema that does not have it yet.
 */
public final class JsonDndUtils {

  /**
   * Static helpers only.
   */
  private JsonDndUtils() {
  }

  /**
   * @param target The node the nodes are dropped on.
   * @param nodes The dropped nodes.
   * @return <code>true</code> if the nodes belong to the schema of the target (dragged inside its
   * diagram or from its components).
   */
  public static boolean areLocalNodes(SchemaNode target, List<SchemaNode> nodes) {
    DiagramDataSource root = target != null ? target.getRootNode() : null;
    boolean local = root != null && nodes != null && !nodes.isEmpty();
    for (int i = 0; local && i < nodes.size(); i++) {
      local = nodes.get(i).getRootNode() == root;
    }
    return local;
  }

  /**
   * @param target A node.
   * @param nodes The nodes to put into it.
   * @param rejectTakenKeys <code>true</code> to refuse nodes whose key the target already has;
   * <code>false</code> lets them in under a new key.
   * @return <code>true</code> if the target takes all the nodes: each is of the kind it holds, and
   * none is the target or holds it.
   */
  public static boolean canInsert(SchemaNode target, List<SchemaNode> nodes, boolean rejectTakenKeys) {
    boolean ok = target != null && target.getJson() != null && nodes != null && !nodes.isEmpty();
    for (int i = 0; ok && i < nodes.size(); i++) {
      SchemaNode node = nodes.get(i);
      ok = holds(target, node) && !isSelfOrAncestor(node, target)
          && !(rejectTakenKeys && target.getJson().has(node.getKey()));
    }
    return ok;
  }

  /**
   * @param target A node.
   * @param node Another node.
   * @return <code>true</code> if the target is the kind of node that holds the other one.
   */
  private static boolean holds(SchemaNode target, SchemaNode node) {
    String map = getMapKeyword(node.getType(), null);
    boolean holds;
    if (map == null) {
      // A keyword goes into a schema that does not have it.
      holds = AbstractKeywordAction.isSchema(target) && !target.getJson().has(node.getKey());
    } else {
      holds = map.equals(target.getType())
          || ("definitions".equals(map) && "$defs".equals(target.getType()));
    }
    return holds;
  }

  /**
   * @param node A node.
   * @param other Another node.
   * @return <code>true</code> if the other node is the node or below it.
   */
  private static boolean isSelfOrAncestor(SchemaNode node, SchemaNode other) {
    SchemaNode current = other;
    while (current != null && current != node) {
      current = current.getParent();
    }
    return current != null;
  }

  /**
   * @param memberType The type of a member node.
   * @param version The version of the schema, <code>null</code> if not known.
   * @return The keyword of the map that holds such members, <code>null</code> if the node is no
   * member.
   */
  private static String getMapKeyword(String memberType, JSONSchemaVersion version) {
    String map = null;
    if ("property".equals(memberType)) {
      map = "properties";
    } else if ("pattern_property".equals(memberType)) {
      map = "patternProperties";
    } else if ("definition".equals(memberType)) {
      // "$defs" from draft 2019-09 on.
      map = version == JsonSchemaDraft.SCHEMA_2019_09 || version == JsonSchemaDraft.SCHEMA_2020_12
          ? "$defs" : "definitions";
    }
    return map;
  }

  /**
   * @param nodes Nodes dropped on a schema.
   * @param version The version of the schema.
   * @return The map keyword that the schema needs to hold the nodes, <code>null</code> if they
   * are no members.
   */
  public static String getPropertyToAdd(List<SchemaNode> nodes, JSONSchemaVersion version) {
    return nodes != null && !nodes.isEmpty() ? getMapKeyword(nodes.get(0).getType(), version) : null;
  }

  /**
   * @param node A node.
   * @param keywords Keywords.
   * @return <code>true</code> if the node is a schema that has none of the keywords, so they may be
   * added to it.
   */
  public static boolean canAddProperties(SchemaNode node, List<String> keywords) {
    boolean ok = AbstractKeywordAction.isSchema(node);
    for (int i = 0; ok && i < keywords.size(); i++) {
      ok = !node.getJson().has(keywords.get(i));
    }
    return ok;
  }

  /**
   * @param parentView A view.
   * @param node A node put into the view's node.
   * @return The child of the view's node with the key of the node, <code>null</code> if none.
   */
  public static SchemaNode resolveNode(SchemaViewBase<SchemaNode> parentView, SchemaNode node) {
    SchemaNode found = null;
    for (SchemaNode child : parentView.getNode().getChildren()) {
      if (child.getKey().equals(node.getKey())) {
        found = child;
        break;
      }
    }
    return found;
  }

  /**
   * Puts copies of nodes into a node, as one undoable edit. A key the node already has gets a
   * number ("name1", "name2"...); an item of an array of schemas is named after its kind
   * ("definition"). Moved nodes are removed by the diagram they come from.
   *
   * @param model The tree model of the diagram.
   * @param undoManager The undo manager of the diagram.
   * @param parent The node that takes the nodes.
   * @param sibling The child of the parent next to which the nodes go, <code>null</code> to add
   * them at the end.
   * @param before <code>true</code> to put them before the sibling.
   * @param nodes The nodes.
   * @param paths The index paths of the nodes in the diagram they come from, may be
   * <code>null</code>; the copies do not need them.
   * @param copy <code>true</code> if the nodes are copied, <code>false</code> if moved.
   * @return The result: whether the nodes were put, and whether the source keeps them.
   */
  public static PasteDropOptions performDrop(JSONTreeModel model, JSONSchemaUndoManager undoManager,
      SchemaNode parent, SchemaNode sibling, boolean before, List<SchemaNode> nodes,
      List<List<int[]>> paths, boolean copy) {
    PasteDropOptions result = PasteDropOptions.DEFAULT;
    if (canInsert(parent, nodes, false)) {
      JSONObject parentJson = parent.getJson();
      undoManager.beginGroup();
      try {
        for (SchemaNode node : nodes) {
          String key = node.getKey();
          if (key.contains(" / ")) {
            // An item of an array of schemas ("allOf / 0") has no name of its own.
            key = node.getType();
          }
          String newKey = key;
          for (int i = 1; parentJson.has(newKey); i++) {
            newKey = key + i;
          }
          Object value = copyValue(node);
          if (sibling != null && sibling.getParent() == parent) {
            undoManager.post(new ValueChangeEdit(sibling, newKey, value, model, !before));
          } else {
            undoManager.post(new NodeValueEdit(parent, newKey, value, model));
          }
        }
      } finally {
        undoManager.endGroup();
      }
      result = new PasteDropOptions(copy, true);
    }
    return result;
  }

  /**
   * @param node A node.
   * @return A deep copy of the JSON value of the node: its own object, or the value under its key
   * in its parent when the node works on the parent's object (an array of schemas, a boolean).
   */
  private static Object copyValue(SchemaNode node) {
    SchemaNode parent = node.getParent();
    JSONObject parentJson = parent != null ? parent.getJson() : null;
    Object value = parentJson != null && (node.getJson() == null || node.getJson() == parentJson)
        ? parentJson.opt(node.getKey()) : node.getJson();
    if (value instanceof JSONObject) {
      value = new JSONObject(value.toString());
    } else if (value instanceof JSONArray) {
      value = new JSONArray(value.toString());
    } else if (value == null) {
      value = new JSONObject();
    }
    return value;
  }
}
