package ro.dalvetec.oxygen.json.schema.generator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.oxygen.JSONUtil;

import ro.dalvetec.basic.io.IOUtil;

/**
 * This class is responsible for generating a JSON schema based on a JSON
 * instance and user defined options.
 *
 */
public class JSONSchemaGenerator {

  /**
   * The specific options for this JSON generator
   */
  private JSONSchemaGeneratorOptions options;

  /**
   * The JSON schema specification used (e.g. "Draft 4")
   */
  private JSONSchemaSpec schemaSpecification;

  /**
   * The JSON schema definitions objects extracted from the properties
   */
  private JSONObject definitions;

  /**
   * Constructor
   * 
   * @param options The options used for generating the schema file.
   */
  public JSONSchemaGenerator(JSONSchemaGeneratorOptions options) {
    this.options = options;
  }

  /**
   * Generate the JSON schema for the JSON instance received as parameter.
   * 
   * @param jsonInstance The JSON instance.
   * 
   * @return The JSON schema.
   */
  public String generateJSONSchema(String jsonInstance) {
    return generateJSONSchema(jsonInstance, 4, false);
  }

  /**
   * Generate the JSON schema for the JSON instance received as parameter using
   * the indentation details.
   * 
   * @param jsonInstance The JSON instance.
   * @param indentSize Indentation size in spaces.
   * @param useTabs <code>true</code> to indent using tabs.
   * 
   * @return The JSON schema.
   */
  public String generateJSONSchema(String jsonInstance, int indentSize, boolean useTabs) {
    Object jsonNode = JSONUtil.createJsonInstance(jsonInstance);
    JSONObject jsonSchema = new JSONObject();

    // The definitions are reset on every call, so a generator instance can be reused but not
    // shared between concurrent calls.
    definitions = new JSONObject();
    // Set the schema spec version
    schemaSpecification = JSONSchemaSpec.DRAFT_4;
    String schemaVersion = options.getSchemaVersion() != null ? options.getSchemaVersion() : schemaSpecification.schemaVersion();
    if (schemaVersion.equals(JSONSchemaSpec.DRAFT_4.schemaVersion())) {
      schemaSpecification = JSONSchemaSpec.DRAFT_4;
    } else if (schemaVersion.equals(JSONSchemaSpec.DRAFT_6.schemaVersion())) {
      schemaSpecification = JSONSchemaSpec.DRAFT_6;
    } else if (schemaVersion.equals(JSONSchemaSpec.DRAFT_7.schemaVersion())) {
      schemaSpecification = JSONSchemaSpec.DRAFT_7;
    } else if (schemaVersion.equals(JSONSchemaSpec.DRAFT_2019_09.schemaVersion())) {
      schemaSpecification = JSONSchemaSpec.DRAFT_2019_09;
    } else if (schemaVersion.equals(JSONSchemaSpec.DRAFT_2020_12.schemaVersion())) {
      schemaSpecification = JSONSchemaSpec.DRAFT_2020_12;
    }
    jsonSchema.put("$schema", schemaSpecification.metaSchemaURL());
    // The definitions are filled while the type is generated, so they must be attached only after
    // this call.
    generateJsonType(jsonSchema, jsonNode);
    
    // Add extracted definitions to the schema only if not empty
    if (definitions.length() != 0) {
      jsonSchema.put(schemaSpecification.defsKeyword(), definitions);
    }
    
    // The boolean argument is passed to the JSONUtil serializer along with the indent size and the
    // tab choice.
    return JSONUtil.toString(jsonSchema, indentSize, false, useTabs);
  }

  /**
   * Generate the JSON Schema file.
   * 
   * @param jsonDocument The JSON instance URL.
   * @param indentSize Indentation size in spaces.
   * @param useTabs <code>true</code> to indent using tabs.
   * @throws IOException Problems reading/writing.
   */
  public void generateJSONSchemaFile(URL jsonDocument, int indentSize, boolean useTabs) throws IOException {
    // The output file is resolved before reading the input, so a missing output file fails before
    // any schema is generated.
    URL outputURL = options.getOutputSchemaFile().toURI().toURL();
    
    // Write generated schema to output file
    String generatedSchema = generateJSONSchema(IOUtil.readURL(jsonDocument, "UTF-8"), indentSize, useTabs);
    IOUtil.saveInURLWithUTF8(outputURL, generatedSchema);
  }

  /**
   * Get the default value for the JSON node received as parameter.
   * 
   * @param jsonNode The node to generate the default value for.
   * 
   * @return a String, Number or boolean value.
   */
  private Object getDefaultValue(Object jsonNode) {
    // Null for any other node, including JSONObject.NULL, so the "default" written for a null node
    // is null.
    Object defaultValue = null;
    if (jsonNode instanceof Boolean) {
      defaultValue = false;
    } else if (jsonNode instanceof Number) {
      defaultValue = 0;
    } else if (jsonNode instanceof String) {
      defaultValue = "";
    }
    return defaultValue;
  }

  /**
   * Check if the JSON array items have the same data type.
   * 
   * @param array The array to check.
   * 
   * @return true if all the items have the same type.
   */
  private boolean hasSameTypeItems(JSONArray array) {
    // The caller must ensure the array is not empty; item 0 is read without a check. Integer and
    // Long items count as different types.
    Class<?> firstItemType = array.get(0).getClass();
    // The check compares exact runtime classes, so a subclass never matches its parent class.
    return IntStream.range(1, array.length()).allMatch(i -> firstItemType == array.get(i).getClass());
  }

  /**
   * Generate the inferred schema for the array items with object data type.
   * 
   * @param jsonArray The array to generate the type for.
   * 
   * @return the resulting schema.
   */
  private JSONObject generateObjectTypeItem(JSONArray jsonArray) {
    // Collect all the properties
    List<String> properties = new ArrayList<>();
    // All items are merged into one object, so the item schema describes the union of their
    // properties.
    JSONObject resultingObject = new JSONObject();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject objectItem = (JSONObject) jsonArray.get(i);
      mergeObjects(resultingObject, objectItem);
      // Keys are collected with duplicates so that the frequency test can count the items that
      // contain each key.
      properties.addAll(objectItem.keySet());
    }
    // Create a set of the required properties
    // if the properties are present in all the array items
    Set<String> requiredProperties = properties.stream()
        .filter(property -> Collections.frequency(properties, property) == jsonArray.length())
        .collect(Collectors.toSet());

    // A property is required only when it appears in every item; for example, a key found in 2 of
    // 3 items is optional.
    JSONObject itemObject = new JSONObject();
    generateObjectSchema(itemObject, resultingObject, requiredProperties);
    return itemObject;
  }

  /**
   * Merge the object <code>toMerge</code> into the object <code>base</code>.
   * 
   * @param base The object in which to merge keys and values.
   * @param toMerge The object containing the keys and values to merge.
   * 
   * @return The resulting merged object.
   */
  public JSONObject mergeObjects(JSONObject base, JSONObject toMerge) {
    // This mutates and returns base; nested objects of toMerge may be inserted into base without a
    // copy.
    for (String key : toMerge.keySet()) {
      Object value = toMerge.get(key);
      // A new key is copied as it is; for an existing key the value type decides how it is merged.
      if (!base.has(key)) {
        base.put(key, value);
      } else if (value instanceof JSONObject) {
        JSONObject valueObject = (JSONObject) value;
        // If the base value is not an object, the incoming object is dropped and the base value
        // wins.
        if (base.optJSONObject(key) != null) {
          mergeObjects(base.getJSONObject(key), valueObject);
        }
      } else if (base.get(key) instanceof JSONArray && value instanceof JSONArray) {
        JSONArray baseArray = (JSONArray) base.get(key);
        // Array values are concatenated, so repeated keys grow the array that later drives the
        // item type.
        baseArray.putAll((JSONArray) value);
      } else if (base.get(key) instanceof Number && value instanceof Integer) {
        // Avoid having Integer instead of higher data type
      } else {
        // Otherwise the later value replaces the earlier one, for example a string replaced by a
        // number.
        base.put(key, value);
      }
    }
    return base;
  }

  /**
   * Generate the JSON schema for arrays.
   * 
   * @param jsonSchema The output JSON schema.
   * @param jsonArray The array to generate the schema for.
   */
  private void generateArraySchema(JSONObject jsonSchema, JSONArray jsonArray) {
    jsonSchema.put("type", "array");
    // An empty array gets no "items" at all, only the type and the minimum.
    jsonSchema.put("minItems", 0);
    if (jsonArray.length() != 0) {
      Object itemNode = jsonArray.get(0);
      Object itemsType;
      if (hasSameTypeItems(jsonArray)) {
        if (itemNode instanceof JSONObject) {
          itemsType = generateObjectTypeItem(jsonArray);
        } else {
          // All items have the same type, so the schema of the first item
          // describes all of them
          JSONObject itemObject = new JSONObject();
          generateJsonType(itemObject, itemNode);
          itemsType = itemObject;
        }
      } else {
        // If items have different types we create an array with the schemas of the elements from the given array
        JSONArray itemsArray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject itemType = new JSONObject();
          generateJsonType(itemType, jsonArray.get(i));
          itemsArray.put(itemType);
        }
        itemsType = itemsArray;
      }
      // From 2020-12, positional item schemas are written as "prefixItems"; earlier drafts take an
      // array under "items".
      if (itemsType instanceof JSONArray && schemaSpecification.isAtLeast(JSONSchemaSpec.DRAFT_2020_12)) {
          jsonSchema.put("prefixItems", itemsType);
      } else {
          jsonSchema.put("items", itemsType);
      }
    }
    if (options.restrictAdditionals()) {
      // From 2019-09 the unevaluated keyword is used instead of the additional keyword.
      jsonSchema.put(schemaSpecification.isAtLeast(JSONSchemaSpec.DRAFT_2019_09) ? "unevaluatedItems" : "additionalItems", false);
    }
  }

  /**
   * Generate the JSON schema for objects.
   * 
   * @param jsonSchema The output JSON schema.
   * @param jsonObj The object to generate the schema for.
   * @param requiredProps The set of required properties for this object
   *          definition (may be null).
   */
  private void generateObjectSchema(JSONObject jsonSchema, JSONObject jsonObj, Set<String> requiredProps) {
    JSONObject properties = new JSONObject();
    jsonSchema.put("type", "object");
    String definition;
    JSONObject propertySchema;
    String reference;
    for (String propertyName: jsonObj.keySet()) {
      propertySchema = new JSONObject();
      generateJsonType(propertySchema, jsonObj.get(propertyName));
      // Object and array schemas are moved into the definitions and replaced by a $ref; primitive
      // schemas stay inline.
      if ("object".equals(propertySchema.get("type")) ||
          "array".equals(propertySchema.get("type"))) {
        // check into the definitions property to add a suffix in case of
        // same property name but different type
        definition = extractDefinition(propertyName, propertySchema);

        definitions.put(definition, propertySchema);
        reference = "#/" + schemaSpecification.defsKeyword() + "/" + definition;
        properties.put(propertyName, new JSONObject().put("$ref", reference));
      } else {
        properties.put(propertyName, propertySchema);
      }
    }

    jsonSchema.put("properties", properties);
    // Add the required properties if set
    if (options.isMakeAllRequired()) {
      // This overrides any computed required set and lists every property name.
      jsonSchema.put("required", properties.names());
    } else {
      if (requiredProps != null && !requiredProps.isEmpty()) {
        jsonSchema.put("required", requiredProps);
      }
    }
    if (options.restrictAdditionals()) {
      jsonSchema.put(schemaSpecification.isAtLeast(JSONSchemaSpec.DRAFT_2019_09) ? "unevaluatedProperties" : "additionalProperties", false);
    }
  }

  /**
   * Finds an unique definition name for this property. 
   * 
   * @param propertyName The current property name.
   * @param propertySchema The property generated schema.
   * 
   * @return The extracted definition from the <code>propertyName</code>.
   */
  private String extractDefinition(String propertyName, JSONObject propertySchema) {
    // Definition names take the form name_type; collisions become name2_type, name3_type and so
    // on.
    String definition = propertyName + "_type"; 
    
    // Reuse of an identical schema avoids duplicate definitions under different names.
    if (!definitions.has(definition)) {
      // No definition with this name yet, but an identical definition
      // may already exist under another name
      for (String globalDef: definitions.keySet()) {
        if (propertySchema.similar(definitions.get(globalDef))) {
          // Same definition, use it instead.
          definition = globalDef;
          break;
        }
      }
      
    } else {
      // If definition with propertyName + _type is here it means there is another property with the same name
      JSONObject definitionValue = (JSONObject)definitions.get(definition);
      // If the existing definition under this name is identical, it is reused unchanged.
      if (definitionValue.similar(propertySchema) == false) {
        boolean similarDef = false;
        // See if the current property definition is already defined
        for (String globalDef: definitions.keySet()) {
          if (propertySchema.similar(definitions.get(globalDef))) {
            // Same definition, use it instead.
            definition = globalDef;
            similarDef = true;
            break;
          }
        }

        if (similarDef == false) {
          int defIndex = 2;
          // The index starts at 2 and keeps increasing until it finds a name that is free.
          while (definitions.has(definition)) {
            definition = propertyName + defIndex++ + "_type";
          }
        }
      }
    }
    
    return definition;        
  }
  
  /**
   * Dispatch the generation to the proper generator
   * 
   * @param jsonSchema  The output JSON schema.
   * @param jsonNode    The object to generate the schema for.
   */
  private void generateJsonType(JSONObject jsonSchema, Object jsonNode) {
    if (jsonNode instanceof JSONArray) {
      generateArraySchema(jsonSchema, (JSONArray) jsonNode);
    } else if (jsonNode instanceof JSONObject) {
      generateObjectSchema(jsonSchema, (JSONObject) jsonNode, null);
    } else if (jsonNode instanceof Boolean) {
      jsonSchema.put("type", "boolean");
    } else if (jsonNode instanceof Integer) {
      jsonSchema.put("type", "integer");
    } else if (jsonNode instanceof Number) {
      jsonSchema.put("type", "number");
    } else if (jsonNode.equals(JSONObject.NULL)){
      jsonSchema.put("type", "null");
    } else if (jsonNode instanceof String) {
      jsonSchema.put("type", "string");
      if (options.isMatchFormat()) {
        // A new FormatMatcher is created for each string, so the formats depend on the chosen
        // draft.
        String format = new FormatMatcher(schemaSpecification).getFormatToMatch(jsonNode.toString());
        if (format != null) {
          jsonSchema.put("format", format);
        }
      }
    }

    // Only scalar nodes get a default; "examples" needs Draft 6 or later and is skipped when the
    // value equals the default, i.e. an empty string.
    if (options.isAddDefaultValues() && !JSONUtil.isComplexValue(jsonNode)) {
      if (jsonNode instanceof String) {
        // Set the string value as an example for schema drafts greater than 4 only if having different value by the default
        if (schemaSpecification.isAtLeast(JSONSchemaSpec.DRAFT_6) 
            && !jsonNode.toString().equals(getDefaultValue(jsonNode))) {
          jsonSchema.put("examples", new JSONArray().put(jsonNode.toString()));
        }
      }
      jsonSchema.put("default", getDefaultValue(jsonNode));
    }
  }
}
