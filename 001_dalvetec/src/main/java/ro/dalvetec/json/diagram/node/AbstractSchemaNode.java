package ro.dalvetec.json.diagram.node;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONPointer;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Abstract implementation for the methods of a Schema Node.
 */
public abstract class AbstractSchemaNode implements SchemaNode {

  /**
   * JSON object of the schema node.
   */
  private final JSONObject schemaObject;
  /**
   * Parent schema node or root node.
   */
  private SchemaNode parent;

  /**
   * Make abstract schema node with JSON object and parent node.
   *
   * @param schemaObject JSON object to constraint schema.
   * @param parent       Parent schema node.
   */
  protected AbstractSchemaNode(JSONObject schemaObject, SchemaNode parent) {
    this.schemaObject = schemaObject;
    this.parent = parent;
  }

  @Override
  public DiagramDataSource getRootNode() {
    // Walks up the parent chain to the first data source. Returns null if the chain ends without
    // one.
    SchemaNode target = (SchemaNode) this;
    do {
      if (target instanceof DiagramDataSource) {
        return (DiagramDataSource) target;
      }
      target = target.getParent();
    } while (target != null);

    return null;
  }

  /**
   * Translate a node of a schema into a json pointer string.
   *
   * @return Builder string which represent the position in the current model in respect of schema.
   */
  @Override
  public StringBuilder toJsonPointer() {
    // Builds the pointer from this node up to the root, prepending one segment per node. A
    // property "name" under "properties" gives "/properties/name", and "prefixItemsDef / 2" gives
    // "/prefixItems/2".
    String type;
    String name;
    String key;
    SchemaNode target = (SchemaNode) this;
    StringBuilder path = new StringBuilder();

    do {
      name = target.getName();
      type = target.getType();
      key = name != null ? name : type;
      // && binds tighter than ||. The root (key and type both "schema") and an object-form
      // "itemsDef" add no segment.
      if (key != null && ("schema".equals(key) && "schema".equals(type) || "itemsDef".equals(key))) {
        // Special case, do not add to root
      } else {
        if (key != null) {

          if (key.startsWith("itemsDef / ")) {
            // Keep only the index to create json pointer
            key = key.substring("itemsDef".length() + 3);
          } else if (key.startsWith("prefixItemsDef / ")) {
            // Keep only the index to create json pointer
            key = key.substring("prefixItemsDef".length() + 3);
          } else if (key.startsWith("allOf / ")) {
            // remove allOf from name
            key = key.substring("allOf".length() + 3);
          } else if (key.startsWith("anyOf / ")) {
            // remove anyOf from name
            key = key.substring("anyOf".length() + 3);
          } else if (key.startsWith("oneOf / ")) {
            // remove oneOf from name
            key = key.substring("oneOf".length() + 3);
          }
          // Add separator
          path.insert(0, key.replace("~", "~0").replace("/", "~1")).insert(0, '/');
        }
      }
      target = target.getParent();
    } while (target != null);

    return path;
  }

  /**
   * Get JSON object corresponding for a Schema definition.
   *
   * @return JSON Object corresponding for the schema definition.
   */
  @Override
  public JSONObject getJson() {
    return schemaObject;
  }

  @Override
  public SchemaNode getParent() {
    return parent;
  }

  @Override
  public void setParent(SchemaNode newParent) {
    parent = newParent;
  }

  @Override
  public final SchemaNode addValue(String name, Object value) {
    return addChild(null, name, value);
  }

  @Override
  public final void setChildValue(SchemaNode child, Object value) {
    String childName = child.getName();
    childName = childName != null ? childName : child.getType();
    // A child without a name is addressed by its type.
    addChild(child, childName, value);
  }

  /**
   * Add a new value.
   *
   * @param child Child which changed the value.
   * @param name  Name of new value.
   * @param value JSON-value of value, can be JSONArray, JSONObject, boolean, string.
   *
   * @return The child node.
   */
  protected SchemaNode addChild(SchemaNode child,
                                String name, Object value) {

    JSONObject json = getJson();
    // The list is loaded before the put, so a lazily built list does not already contain the new
    // key.
    List<SchemaNode> childList = getChildren();

    json.put(name, value);

    if (child == null) {
      // Create child node for sub node information
      child = createChild(name, json);
    }

    // Add new node to children
    childList.add(child);

    return child;
  }

  @Override
  public final void insertValueBefore(SchemaNode child,
                                      Object value, String siblingName, boolean after) {

    String childName = child.getName();
    childName = childName != null ? childName : child.getType();
    insertChild(child, childName, value, siblingName, after);
  }

  @Override
  public final SchemaNode insertValue(String name, Object value, String siblingName, boolean after) {
    return insertChild(null, name, value, siblingName, after);
  }

  /**
   * Insert a new value before child. Child can be empty for new elements.
   *
   * @param child       Child which will have a json value to be set.
   * @param name        Name of new value, can be a property name or an array index.
   * @param value       JSON-value of value, can be JSONArray, JSONObject, boolean, string.
   * @param sibling     Existing child name in referenced compilationObject.
   * @param addAfter Flag which tell if the value should be added as first or last.
   *
   * @return The child node.
   */
  protected SchemaNode insertChild(SchemaNode child,
                                   String name, Object value, String sibling, boolean addAfter) {

    JSONObject json = getJson();
    // The JSON is updated before the child list is read or changed.
    reorderKeys(json, name, value, sibling, addAfter);

    List<SchemaNode> childList = getChildren();

    if (child == null) {
      // Create child node for sub node information
      child = createChild(name, json);
    }

    // Add new node to children in the same order
    insertIntoList(child, sibling, addAfter, childList);
    return child;
  }

  /**
   * Reorder json keys and insert the key/value next to the sibling.
   *
   * @param json         Json compilationObject for reorder.
   * @param name         Name of key to insert.
   * @param value        Key value.
   * @param sibling      Existing sibling key.
   * @param addAfter     True if set key after current value.
   */
  private static void reorderKeys(JSONObject json, String name, Object value, String sibling,
                                  boolean addAfter) {
    // Make working copy, because of JSONObject live in map
    String[] keys = json.keySet().toArray(new String[0]);

    //Reorder keys
    boolean siblingFound = false;
    // Keys are reordered by removing and re-putting them, which moves each one to the end of an
    // insertion-ordered map. For keys a,b,c with sibling b and new key n, before gives a,n,b,c and
    // after gives a,b,n,c. If the sibling is absent, the new key is never put.
    for (String key : keys) {

      if (sibling.equals(key)) {
        siblingFound = true;
        if (addAfter) {
          // Move sibling to the end
          json.put(key, json.remove(key));
          // Set add node last
          json.put(name, value);
        } else {
          // Add the new key
          json.put(name, value);
          // Move sibling after the new key
          json.put(key, json.remove(key));
        }
      } else {
        if (siblingFound) {
          // Reorder keys
          json.put(key, json.remove(key));
        }
      }
    }
  }

  /**
   * Insert child object into list at the selected indexes.
   *
   * @param child   Child node to insert.
   * @param sibling Sibling name where to insert.
   * @param after   True if insert at next, false if prepend.
   * @param childList List of children.
   */
  private static void insertIntoList(SchemaNode child, String sibling, boolean after,
                                     List<SchemaNode> childList) {
    // Add new node to children in the same order
    int childListSize = childList.size();
    // If no child carries the sibling name, the new child is not added to the list.
    for (int index = 0; index < childListSize; index++) {
      SchemaNode nodeInList = childList.get(index);
      String nodeName = nodeInList.getName();
      nodeName = nodeName != null ? nodeName : nodeInList.getType();

      if (sibling.equals(nodeName)) {
        // Found node in list
        if (after && index + 1 < childListSize) {
          // Get next sibling
          childList.add(index + 1, child);
        } else if (after) {
          // The sibling is last, so the new child is appended.
          childList.add(child);
        } else {
          childList.add(index, child);
        }

        break;
      }
    }
  }

  /**
   * Create a child node.
   *
   * @param keyword   Next keyword.
   * @param parentCO  Parent compilation object.
   * 
   * @return Child schema node.
   */
  public abstract SchemaNode createChild(String keyword, JSONObject parentCO);

  @Override
  public SchemaNode removeChild(String name) {

    JSONObject json = getJson();
    // The JSON key is removed even when no child matches.
    json.remove(name);

    List<SchemaNode> childList = getChildren();
    for (SchemaNode node : childList) {
      String childName = node.getName();
      childName = childName != null ? childName : node.getType();
      if (name.equals(childName)) {
        // Removing inside the for-each is tolerated because the loop returns at once.
        childList.remove(node);
        return node;
      }
    }
    return null;
  }

  @Override
  public String getRef() {
    String result = null;
    JSONObject json = getJson();
    if (json != null) {
      // "$ref" takes precedence over "$dynamicRef".
      result = json.optString("$ref", null);
      if (result == null) {
        result = json.optString("$dynamicRef", null);
      }
    }
    return result;
  }

  @Override
  public SchemaNode copy() {
    JSONObject json = null;
    if (getJson() != null) {
      // Serializing and reparsing gives the copy its own JSON tree, separate from this node's.
      json = new JSONObject(getJson().toString());
    }
    return cloneNode(true, json);
  }

  @Override
  public SchemaNode cloneNode(boolean cloneChildren, JSONObject cloneParentJson) {
    throw new RuntimeException("Unimplemented: XSDConcreteComponent.cloneConcreteComponent(boolean deep, boolean shareDOM)");
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AbstractSchemaNode)) {
      return false;
    }

    AbstractSchemaNode cmp = (AbstractSchemaNode) other;
    // Equal nodes must have equal pointers, which keeps equals consistent with hashCode.
    return Equaler.verifyEquals(this.getName(), cmp.getName()) &&
      Equaler.verifyEquals(this.getType(), cmp.getType()) &&
      Equaler.verifyEquals(stringOrNull(this.toJsonPointer()), stringOrNull(cmp.toJsonPointer())) &&
      Equaler.verifyEquals(stringOrNull(this.getJson()), stringOrNull(cmp.getJson()));
  }

  /**
   * Handle null values.
   *
   * @param ob1 Object to obtain string with null protection.
   * @return Source toString or null.
   */
  private String stringOrNull(Object ob1) {
    return ob1 == null ? null : ob1.toString();
  }

  @Override
  public int hashCode() {
    // Hashes only the pointer, which is recomputed on every call.
    return toJsonPointer().toString().hashCode();
  }

  @Override
  public String toString() {
    return getName() + " - " + getType();
  }


}
