package ro.dalvetec.json.diagram.node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.json.diagram.model.ArrayFormNode;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Store keywords about children definitions.
 */
public class SchemaKeywordNode extends AbstractSchemaNode implements ArrayFormNode {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaKeywordNode.class.getName());
  
  /**
   * Keyword name.
   */
  private String keyword;
  
  /**
   * Keyword child nodes.
   */
  private List<SchemaNode> children;
  
  /**
   * True if is array form.
   */
  private boolean arrayForm;
  /**
   * Name of definition.
   */
  private String definitionName;

  /**
   * Create schema keyword node for object form.
   *
   * @param keyword      Keyword name
   * @param parent       Parent node
   * @param schemaObject JSON Schema object
   */
  public SchemaKeywordNode(String keyword, SchemaNode parent, JSONObject schemaObject) {
    // Object form: the schema object passed in is the keyword's own value, so children are read
    // directly from it.
    this(keyword, parent, schemaObject, false);
  }

  /**
   * Create schema keyword node.
   *
   * @param keyword      Keyword name.
   * @param parent       Parent node.
   * @param schemaObject JSON Schema object.
   * @param arrayForm    True if in array form (Also true if this is an empty array)
   */
  public SchemaKeywordNode(String keyword, SchemaNode parent, JSONObject schemaObject, boolean arrayForm) {
    super(schemaObject, parent);
    this.keyword = keyword;
    // Only "items" and "prefixItems" get a definition name. For every other keyword it stays null,
    // and the array branches below are never taken.
    definitionName = toDefinitionName(keyword);
    this.arrayForm = arrayForm;
  }
  
  /**
   * Map the keyword name to the special view name of its definitions.
   *
   * @param name keyword name
   *
   * @return transformed definition name or null
   */
  private String toDefinitionName(String name) {
    String result = null;
    if ("items".equals(name)) {
      result = "itemsDef";
    } else if ("prefixItems".equals(name)) {
      result = "prefixItemsDef";
    }
    return result;
  }

  /**
   * Clone constructor.
   *
   * @param other        Other keyword node.
   * @param schemaObject JSON object of same parent type.
   */
  private SchemaKeywordNode(SchemaKeywordNode other, JSONObject schemaObject) {
    super(schemaObject, other.getParent());
    keyword = other.keyword;
    definitionName = other.definitionName;
    arrayForm = other.isArrayForm();
  }

  @Override
  protected SchemaNode addChild(SchemaNode child,
                                String name, Object value) {
    // Indexed handling applies only to items and prefixItems. In array form getJson() is the
    // parent definition's object, so the array is looked up by keyword. In object form nothing is
    // added, and the given child is returned as is.
    if ("items".equals(keyword) || "prefixItems".equals(keyword)) {
      if (isArrayForm()) {
        JSONArray json = (JSONArray) getJson().opt(keyword);
        List<SchemaNode> childList = getChildren();
        // The name is taken before the put, so the index is the new element's position. With two
        // existing items, the new one becomes "itemsDef / 2".
        String nodeName = definitionName + " / " + json.length();
        json.put(value);
        if (child == null) {
          if (value instanceof Boolean) {
            // Boolean entries keep the parent's JSON as their object, like those built in
            // createArrayChildren.
            child = new BooleanDefinitionNode(nodeName, getJson(), (Boolean) value, this);
          } else {
            child = new SchemaDefinitionNode(nodeName, (JSONObject) value, this);
          }
        }
        childList.add(child);
      }
    } else {
      child = super.addChild(child, name, value);
    }

    return child;
  }

  @Override
  protected SchemaNode insertChild(SchemaNode child, String name, Object value, String sibling,
                                   boolean after) {
    if ("items".equals(keyword) || "prefixItems".equals(keyword)) {
      if (isArrayForm()) {
        try {
          JSONArray json = (JSONArray) getJson().opt(keyword);
          List<SchemaNode> childrenList = getChildren();

          // If the sibling is not an indexed definition name, the value is appended at the end.
          int index = json.length();
          if (sibling.startsWith(definitionName + " / ")) {
            // This drops the prefix and the three characters of " / ". "itemsDef / 4" leaves "4",
            // and with after set the index becomes 5.
            sibling = sibling.substring(definitionName.length() + 3);
            index = NumberParserUtil.parseInt(sibling) + (after ? 1 : 0);
          }
          // The JSON array and the child list are shifted at the same index, so each position
          // keeps matching its name.
          // Inserted: the items from index on move one place up.
          for (int k = json.length(); k > index; k--) {
            json.put(k, json.get(k - 1));
          }
          json.put(index, value);

          if (child == null) {
            String nodeName = definitionName + " / " + index;
            if (value instanceof Boolean) {
              child = new BooleanDefinitionNode(nodeName, getJson(), (Boolean) value, this);
            } else {
              child = new SchemaDefinitionNode(nodeName, (JSONObject) value, this);
            }
          }

          childrenList.add(index, child);
          //Rename all items 
          for (int idx = index + 1; idx < childrenList.size(); idx++) {
            childrenList.get(idx).setName(definitionName + " / " + idx);
          }
        } catch (ro.dalvetec.basic.util.NumberFormatException ex) {
          logger.warn("Cannot insert child after: {} {}", sibling, ex);
        }
      }

    } else {
      child = super.insertChild(child, name, value, sibling, after);
    }

    return child;
  }

  @Override
  public SchemaNode removeChild(String name) {
    if ("items".equals(keyword) || "prefixItems".equals(keyword)) {
      // Names without the indexed prefix return null and leave the JSON unchanged.
      if (isArrayForm() && name.startsWith(definitionName + " / ")) {
        String stringIndex = name.substring(definitionName.length() + 3);
        try {
          int index = NumberParserUtil.parseInt(stringIndex);
          List<SchemaNode> childrenList = getChildren();
          // The same index is removed from the list and the array, keeping them aligned.
          SchemaNode result = childrenList.remove(index);
          // With three items, removing "itemsDef / 1" renames the old "itemsDef / 2" to "itemsDef
          // / 1".
          for (int idx = index; idx < childrenList.size(); idx++) {
            // Rename the following children to their new indexes
            childrenList.get(idx).setName(definitionName + " / " + idx);
          }
          JSONArray array = (JSONArray) getJson().opt(keyword);
          array.remove(index);
          return result;
        } catch (ro.dalvetec.basic.util.NumberFormatException ex) {
          logger.warn("Cannot remove child: {} {}", stringIndex, ex);
          return null;
        }

      } else {
        return null;
      }
    } else {
      return super.removeChild(name);
    }
  }

  @Override
  public SchemaNode createChild(String name, JSONObject json) {
    SchemaDefinitionNode child = null;

    // Only the map-like keywords are handled here. The json argument is the keyword's object and
    // name is one of its keys. Any other keyword is logged and yields null.
    switch (keyword) {
      case "properties":
      case "dependentSchemas":
      case "dependencies":
        // A boolean entry is a true/false schema, so it becomes a leaf node instead of a property
        // with children.
        if (json.opt(name) instanceof Boolean) {
          child = new AnyPropertyNode(name, json, (Boolean) json.opt(name), this);
        } else {
          // Normal property
          child = new SchemaPropertyNode(name, json.optJSONObject(name), this, false);
        }
        break;
      case "patternProperties":
        // Pattern property
        child = new SchemaPropertyNode(name, json.optJSONObject(name), this, true);
        break;
      case "$defs":
      case "definitions":
        if (json.opt(name) instanceof Boolean) {
          child = new BooleanDefinitionNode(name, json, (Boolean) json.opt(name), this);
        } else {
          child = new SchemaDefinitionNode(name, json.optJSONObject(name), this);
        }
        break;
      default:
        logger.error("This method should not be used to create children for: {}", keyword);
    }
    return child;
  }

  @Override
  public String getName() {
    return keyword;
  }


  @Override
  public String getType() {
    return keyword;
  }

  @Override
  public List<SchemaNode> getChildren() {
    // Children are built once from the JSON and cached. Later edits must go through addChild,
    // insertChild and removeChild so the list and the JSON stay in step.
    if (children == null) {
      children = new ArrayList<>();
      switch (keyword) {
        case "properties":
        case "dependentSchemas":
        case "patternProperties":
        case "dependencies":
          // The factory result replaces the empty list created above.
          children = SchemaNodeFactory.createProperties(getJson(), this);
          break;
        case "definitions":
        case "$defs":
          children = SchemaNodeFactory.createDefinitions(getJson(), this);
          break;
        case "prefixItems":
        case "items":
          if (!isArrayForm()) {
            // Object form has a single child named "itemsDef" over this node's JSON. toJsonPointer
            // skips that name, so the pointer ends at the keyword.
            children.add(new SchemaDefinitionNode(definitionName, getJson(), this));
          } else {
            children.addAll(createArrayChildren());
          }
          break;
        default:
          break;
      }

    }
    return children;
  }

  /**
   * Create the array of children from an array.
   * Ex: 
   * "prefixItems": [ 
   *   {definition-1},
   *   {definition-2},
   *   {definition-3}
   * ]
   * @return Child nodes of an array form.
   */
  private List<SchemaNode> createArrayChildren() {
    List<SchemaNode> arrayChildren = new ArrayList<>();
    // Any value other than a JSONArray gives an empty list.
    Object value = getJson().opt(keyword);
    if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      for (int idx = 0, length = array.length(); idx < length; idx++) {
        Object item = array.opt(idx);
        if (item instanceof JSONObject) {
          arrayChildren.add(new SchemaDefinitionNode(definitionName + " / " + idx, (JSONObject) item, this));
        } else if (item instanceof Boolean) {
          arrayChildren.add(new BooleanDefinitionNode(definitionName + " / " + idx, getJson(), (Boolean) item, this));
        } else { // Add empty one
          // Entries that are neither object nor boolean still get a node, so indexed names stay
          // contiguous. That node's empty object is not part of the array.
          arrayChildren.add(new SchemaDefinitionNode(definitionName + " / " + idx, new JSONObject(), this));
        }
      }
    }
    return arrayChildren;
  }

  /**
   * The name is always the keyword, so renaming is ignored.
   */
  @Override
  public void setName(String newName) {
    // Nothing
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject newSchemaObject) {
    // The deep flag is ignored, because children are rebuilt lazily from the new object.
    return new SchemaKeywordNode(this, newSchemaObject);
  }

  @Override
  public boolean isArrayForm() {
    return arrayForm;
  }

  @Override
  public String getRef() {
    // Never reports a reference, even in array form where getJson() is the parent's object and may
    // hold "$ref".
    return null;
  }

}
