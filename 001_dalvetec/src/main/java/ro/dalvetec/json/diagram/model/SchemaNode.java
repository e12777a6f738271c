package ro.dalvetec.json.diagram.model;

import java.util.List;

import org.json.JSONLocation;
import org.json.JSONObject;

/**
 * A node of the JSON Schema diagram: a part of the schema (definition, property, keyword,
 * array of schemas), over the JSON object that holds it.
 */
public interface SchemaNode extends JsonDiagramNode {

  /**
   * @return The root of the diagram this node belongs to, <code>null</code> if detached.
   */
  DiagramDataSource getRootNode();

  /**
   * @return The JSON pointer of this node in the schema.
   */
  StringBuilder toJsonPointer();

  /**
   * @return The JSON object that holds this node.
   */
  JSONObject getJson();

  /**
   * @return The parent node, <code>null</code> for the root.
   */
  SchemaNode getParent();

  /**
   * @param newParent The new parent node.
   */
  void setParent(SchemaNode newParent);

  /**
   * @return The child nodes.
   */
  List<SchemaNode> getChildren();

  /**
   * @return The name of the node (property name, definition name), may be <code>null</code>.
   */
  @Override
  String getName();

  /**
   * @return The type of the node, the schema keyword it stands for.
   */
  @Override
  String getType();

  /**
   * @return The value of the "$ref" of this node, <code>null</code> if none.
   */
  String getRef();

  /**
   * Adds a value to the JSON of this node and a child node for it.
   *
   * @param name The name of the value.
   * @param value The JSON value.
   * @return The new child.
   */
  SchemaNode addValue(String name, Object value);

  /**
   * Sets the value of a child in the JSON of this node.
   *
   * @param child The child.
   * @param value The new JSON value.
   */
  void setChildValue(SchemaNode child, Object value);

  /**
   * Inserts the value of an existing child next to a sibling.
   *
   * @param child The child.
   * @param value The JSON value.
   * @param siblingName The sibling.
   * @param after <code>true</code> to insert after the sibling.
   */
  void insertValueBefore(SchemaNode child, Object value, String siblingName, boolean after);

  /**
   * Inserts a value next to a sibling and a child node for it.
   *
   * @param name The name of the value.
   * @param value The JSON value.
   * @param siblingName The sibling.
   * @param after <code>true</code> to insert after the sibling.
   * @return The new child.
   */
  SchemaNode insertValue(String name, Object value, String siblingName, boolean after);

  /**
   * Removes a value and its child node.
   *
   * @param name The name of the value.
   * @return The removed child, <code>null</code> if none.
   */
  SchemaNode removeChild(String name);

  /**
   * @return A deep copy of the node, over a copy of its JSON.
   */
  SchemaNode copy();

  /**
   * @param cloneChildren <code>true</code> to clone the children too.
   * @param cloneParentJson The JSON the clone works on.
   * @return The clone.
   */
  SchemaNode cloneNode(boolean cloneChildren, JSONObject cloneParentJson);

  /**
   * @param newName The new name of the node.
   * @throws UnsupportedOperationException The node has a fixed name.
   */
  default void setName(String newName) {
    throw new UnsupportedOperationException("The node " + getType() + " has a fixed name");
  }

  /**
   * @param newPath The new path (name) of the node inside its array of schemas.
   */
  default void updatePath(String newPath) {
    setName(newPath);
  }

  /**
   * @return The text that the diagram edits for the node: its name.
   */
  default String getText() {
    return getName();
  }

  /**
   * @return The key of the node in the JSON of its parent: its name, or its type for a keyword.
   */
  default String getKey() {
    String name = getName();
    return name != null ? name : getType();
  }

  /**
   * @return The schema keyword the node stands for.
   */
  default String getKeyword() {
    return getType();
  }

  /**
   * @return The key of the parent node, <code>null</code> for the root.
   */
  default String getParentKeyword() {
    return getParent() != null ? getParent().getKey() : null;
  }

  /**
   * @return The JSON object that holds this node.
   */
  default JSONObject getSchemaObject() {
    return getJson();
  }

  /**
   * @return The JSON object that holds this node.
   */
  default JSONObject getJsonObject() {
    return getJson();
  }

  /**
   * @return The JSON object that holds this node.
   */
  default JSONObject getJSONObject() {
    return getJson();
  }

  /**
   * @return The JSON pointer of this node in the schema.
   */
  default StringBuilder getPointer() {
    return toJsonPointer();
  }

  /**
   * @return The JSON pointer of this node in the schema.
   */
  default StringBuilder getJsonPointer() {
    return toJsonPointer();
  }

  /**
   * @return The JSON pointer of this node in the schema.
   */
  default StringBuilder buildJsonPointer() {
    return toJsonPointer();
  }

  /**
   * @return The value of the "$ref" of this node, <code>null</code> if none.
   */
  default String getReference() {
    return getRef();
  }

  /**
   * @return The root of the diagram this node belongs to.
   */
  default DiagramDataSource getDataSource() {
    return getRootNode();
  }

  /**
   * @return The root of the diagram this node belongs to.
   */
  default DiagramDataSource getSchemaSource() {
    return getRootNode();
  }

  /**
   * @return The root of the diagram this node belongs to.
   */
  default DiagramDataSource getDocument() {
    return getRootNode();
  }

  /**
   * Adds a value and a child node for it.
   *
   * @param name The name of the value.
   * @param value The JSON value.
   * @return The new child.
   */
  default SchemaNode createChild(String name, Object value) {
    return addValue(name, value);
  }

  /**
   * Inserts a value next to a sibling and a child node for it.
   *
   * @param name The name of the value.
   * @param value The JSON value.
   * @param siblingName The sibling.
   * @param after <code>true</code> to insert after the sibling.
   * @return The new child.
   */
  default SchemaNode createChild(String name, Object value, String siblingName, boolean after) {
    return insertValue(name, value, siblingName, after);
  }

  /**
   * Sets the value of a child.
   *
   * @param child The child.
   * @param value The new JSON value.
   */
  default void updateChild(SchemaNode child, Object value) {
    setChildValue(child, value);
  }

  /**
   * Inserts the value of an existing child next to a sibling.
   *
   * @param child The child.
   * @param value The JSON value.
   * @param siblingName The sibling.
   * @param after <code>true</code> to insert after the sibling.
   */
  default void updateChild(SchemaNode child, Object value, String siblingName, boolean after) {
    insertValueBefore(child, value, siblingName, after);
  }

  /**
   * @return The value of this node as it stands in the schema text, with its location there (-1
   * for what is not known, as for a detached node).
   */
  default JSONValue getJSONValue() {
    DiagramDataSource root = getRootNode();
    return new JSONValue(root != null ? root.getValueLocation(toJsonPointer().toString())
        : new JSONLocation(-1, -1, -1, -1));
  }
}
