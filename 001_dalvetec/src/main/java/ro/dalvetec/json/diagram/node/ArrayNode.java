/*
 * Shows a JSON array of schemas held under one property of the wrapped JSON object as a composite
 * node, with one child per array position. Children are built lazily on first use and named
 * "<property> / <index>". Add, insert and remove change the JSON array and the cached child list
 * together, so list index i always matches array position i and the child named with index i.
 * After an insert or remove, the children that follow are renamed.
 */
package ro.dalvetec.json.diagram.node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.json.diagram.model.CompositeNode;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * A pseudo-node representing arrays of tuples.
 */
public class ArrayNode extends AbstractSchemaNode implements CompositeNode {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ArrayNode.class.getName());
  /**
   * Property name.
   */
  private String propertyName;

  /**
   * Child nodes.
   */
  private List<SchemaNode> children;

  /**
   * Constructor.
   *
   * @param o      JSON for properties.
   * @param name   Name of the property
   * @param parent Parent node.
   */
  public ArrayNode(JSONObject o, String name, SchemaNode parent) {
    super(o, parent);
    this.propertyName = name;
  }

  /**
   * Private Constructor for cloning.
   *
   * @param other Node to clone.
   * @param json  JSON to use for creating the properties.
   */
  private ArrayNode(ArrayNode other, JSONObject json) {
    super(json, other.getParent());
    // getType returns the other node's property name, so the clone reads the same key from the new
    // JSON.
    this.propertyName = other.getType();
  }

  @Override
  public List<SchemaNode> getChildren() {
    if (children == null) {
      children = new ArrayList<>();
      // A missing key or a non-array value leaves the node with no children.
      JSONArray array = getJson().optJSONArray(propertyName);
      if (array != null) {
        int length = array.length();
        for (int i = 0; i < length; i++) {
          Object val = array.opt(i);
          if (val instanceof JSONObject) {
            children.add(new SchemaDefinitionNode(propertyName + " / " + i, (JSONObject) val, this));
          } else if (val instanceof Boolean) {
            // Boolean entries get this node's own JSON rather than the element, since a boolean
            // has no object of its own.
            BooleanDefinitionNode defNode = new BooleanDefinitionNode(propertyName + " / " + i, getJson(), (Boolean) val, this);
            children.add(defNode);
          } else {
            // Other values get an empty definition
            SchemaDefinitionNode defNode = new SchemaDefinitionNode(propertyName + " / " + i, new JSONObject(), this);
            children.add(defNode);
          }
        }
      }
    }
    return children;
  }

  @Override
  public SchemaNode createChild(String name, JSONObject value) {
    LOGGER.error("The child should not be be created using this method!");
    // The node takes the next free index but is not put into the child list or the JSON array.
    return new SchemaDefinitionNode(propertyName + " / " + getChildren().size(), value, this);
  }

  @Override
  protected SchemaNode addChild(SchemaNode child, String childType, Object childJson) {
    List<SchemaNode> childList = getChildren();
    // The array and the list are both appended, so the new child's index equals the old list size
    // in both.
    getJson().optJSONArray(propertyName).put(childJson);
    if (child == null) {
      if (childJson instanceof Boolean) {
        child = new BooleanDefinitionNode(propertyName + " / " + childList.size(), getJson(), (Boolean) childJson, this);
      } else {
        child = new SchemaDefinitionNode(propertyName + " / " + childList.size(), (JSONObject) childJson, this);
      }
    }
    childList.add(child);
    return child;
  }

  @Override
  protected SchemaNode insertChild(SchemaNode child, String childType, Object childJson, String afterPath, boolean after) {
    try {
      List<SchemaNode> childList = getChildren();
      JSONArray array = getJson().optJSONArray(propertyName);
      // With no "<property> / " prefix the default index is the array length, which appends at the
      // end.
      int index = array.length();
      if (afterPath.startsWith(propertyName + " / ")) {
        afterPath = afterPath.substring(propertyName.length() + 3);
        // For example "items / 2" with after=true gives index 3, and after=false gives 2. Parsing
        // runs before any change, so a bad index leaves the array untouched.
        index = NumberParserUtil.parseInt(afterPath) + (after ? 1 : 0);
      }
      // Inserted: the items from index on move one place up.
      for (int k = array.length(); k > index; k--) {
        // Walks down from the end so no value is overwritten before it moves. With length 5 and
        // index 3, it copies 4→5 and then 3→4.
        array.put(k, array.get(k - 1));
      }
      array.put(index, childJson);
      if (child == null) {
        if (childJson instanceof Boolean) {
          child = new BooleanDefinitionNode(propertyName + " / " + index, getJson(), (Boolean) childJson, this);
        } else {
          child = new SchemaDefinitionNode(propertyName + " / " + index, (JSONObject) childJson, this);
        }
      }
      childList.add(index, child);
      // Update the paths of all other children below
      for (int j = index + 1; j < children.size(); j++) {
        // Each child that moved up one place gets its new index name, for example "items / 4"
        // becomes "items / 5".
        children.get(j).updatePath(propertyName + " / " + j);
      }
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      LOGGER.warn("Cannot insert child after: " + afterPath, e);
    }
    return child;
  }

  @Override
  public SchemaNode removeChild(String definitionNodePath) {
    JSONArray array = getJson().optJSONArray(propertyName);
    if (definitionNodePath.startsWith(propertyName + " / ")) {
      String indexStr = definitionNodePath.substring(propertyName.length() + 3);
      try {
        int index = NumberParserUtil.parseInt(indexStr);
        List<SchemaNode> childList = getChildren();
        // The list entry is removed before the children are renamed, so the child that moves into
        // slot index becomes "<property> / index".
        SchemaNode removed = childList.remove(index);
        for (int j = index; j < childList.size(); j++) {
          children.get(j).updatePath(propertyName + " / " + j);
        }
        array.remove(index);
        return removed;
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        LOGGER.warn("Cannot remove child: " + indexStr, e);
      }
    }
    // Null is returned when the path lacks the prefix or its index cannot be parsed.
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public String getType() {
    return propertyName;
  }

  @Override
  public void updatePath(String newPath) {
  }

  /**
   * @return <code>true</code> when the value is an array of schemas, one for each position
   * ("items" or "prefixItems" in tuple form).
   */
  public boolean isTupleArray() {
    // False when the key is missing or its value is not an array, such as a single schema object.
    return getJson().optJSONArray(propertyName) != null;
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject json) {
    return new ArrayNode(this, json);
  }

}
