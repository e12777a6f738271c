package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The texts of new JSON documents: empty ones, and instances generated from a JSON schema.
 */
public final class JsonEditorUtil {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonEditorUtil.class.getName());

  /**
   * The content type of the JSON documents.
   */
  public static final String CONTENT_TYPE = "text/json";

  /**
   * How deep the generated instances go, so recursive schemas end.
   */
  private static final int MAX_DEPTH = 8;

  /**
   * Reads and writes JSON.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Private constructor: static methods only.
   */
  private JsonEditorUtil() {
  }

  /**
   * @return The content type of the JSON documents.
   */
  public static String getContentType() {
    return CONTENT_TYPE;
  }

  /**
   * @return The text of a new, empty JSON document.
   */
  public static String getTextForEmptyDocument() {
    return "{\n  \n}";
  }

  /**
   * @param schemaURI The URI of a JSON schema version, may be <code>null</code>.
   * @return The text of a new document that declares it as its <code>$schema</code>.
   */
  public static String buildEmptyDocumentText(String schemaURI) {
    if (schemaURI == null) {
      return getTextForEmptyDocument();
    }
    return "{\n  \"$schema\": " + JsonNodeFactory.instance.textNode(schemaURI) + "\n}";
  }

  /**
   * Generates an instance of a JSON schema: the required properties (or all of them), with their
   * default, constant, first allowed or first example value, or an empty value of their type.
   *
   * @param crtJsonURL The resolved URL of the schema, <code>null</code> to read it from
   *          <code>schemaUrl</code>.
   * @param schemaUrl The URL of the schema, as the document refers to it.
   * @param associateSchema <code>true</code> to declare the schema in the <code>$schema</code>
   *          property of the instance.
   * @param withOptionalProp <code>true</code> to generate the optional properties too.
   * @param additionalProps <code>true</code> to generate a sample property where the schema allows
   *          additional properties with a schema of their own.
   * @param imposedPropsValues A JSON object whose members replace the generated top level
   *          properties, may be <code>null</code> or empty.
   * @return The instance, indented; <code>{}</code> if the schema cannot be read.
   */
  public static String generateJson(URL crtJsonURL, String schemaUrl, boolean associateSchema,
      boolean withOptionalProp, boolean additionalProps, String imposedPropsValues) {
    JsonNode schema = readSchema(crtJsonURL, schemaUrl);
    if (schema == null) {
      return "{}";
    }
    Generator generator = new Generator(schema, withOptionalProp, additionalProps);
    JsonNode instance = generator.generate(schema, 0);
    if (instance instanceof ObjectNode) {
      ObjectNode object = (ObjectNode) instance;
      if (imposedPropsValues != null && !imposedPropsValues.trim().isEmpty()) {
        try {
          JsonNode imposed = MAPPER.readTree(imposedPropsValues);
          if (imposed instanceof ObjectNode) {
            object.setAll((ObjectNode) imposed);
          }
        } catch (IOException e) {
          logger.debug("The imposed values are not a JSON object: " + e.getMessage(), e);
        }
      }
      if (associateSchema && schemaUrl != null) {
        ObjectNode withSchema = JsonNodeFactory.instance.objectNode();
        withSchema.put("$schema", schemaUrl);
        withSchema.setAll(object);
        instance = withSchema;
      }
    }
    try {
      return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(instance);
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return "{}";
    }
  }

  /**
   * @param resolved The resolved URL of the schema, may be <code>null</code>.
   * @param schemaUrl The URL of the schema, may be <code>null</code>.
   * @return The schema, <code>null</code> if it cannot be read.
   */
  private static JsonNode readSchema(URL resolved, String schemaUrl) {
    try {
      URL url = resolved != null ? resolved : schemaUrl != null ? new URL(schemaUrl) : null;
      if (url == null) {
        return null;
      }
      try (InputStream in = url.openStream()) {
        return MAPPER.readTree(in);
      }
    } catch (IOException e) {
      logger.debug("Cannot read the JSON schema " + schemaUrl + ": " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * Generates the instance of a schema.
   */
  private static class Generator {

    /**
     * The root of the schema, for the local references.
     */
    private final JsonNode root;

    /**
     * <code>true</code> to generate the optional properties.
     */
    private final boolean optional;

    /**
     * <code>true</code> to generate a sample additional property.
     */
    private final boolean additional;

    /**
     * @param root The root of the schema.
     * @param optional <code>true</code> to generate the optional properties.
     * @param additional <code>true</code> to generate a sample additional property.
     */
    Generator(JsonNode root, boolean optional, boolean additional) {
      this.root = root;
      this.optional = optional;
      this.additional = additional;
    }

    /**
     * @param schema A schema.
     * @param depth How deep it is.
     * @return Its instance.
     */
    JsonNode generate(JsonNode schema, int depth) {
      schema = resolve(schema, 0);
      if (schema == null || !schema.isObject()) {
        return JsonNodeFactory.instance.nullNode();
      }
      for (String valued : new String[] {"default", "const"}) {
        if (schema.has(valued)) {
          return schema.get(valued).deepCopy();
        }
      }
      for (String list : new String[] {"enum", "examples"}) {
        if (schema.path(list).isArray() && schema.get(list).size() > 0) {
          return schema.get(list).get(0).deepCopy();
        }
      }
      for (String combined : new String[] {"oneOf", "anyOf"}) {
        if (schema.path(combined).isArray() && schema.get(combined).size() > 0) {
          return generate(schema.get(combined).get(0), depth);
        }
      }
      if (schema.path("allOf").isArray()) {
        ObjectNode merged = JsonNodeFactory.instance.objectNode();
        for (JsonNode part : schema.get("allOf")) {
          JsonNode generated = generate(part, depth);
          if (generated instanceof ObjectNode) {
            merged.setAll((ObjectNode) generated);
          }
        }
        return merged;
      }
      String type = type(schema);
      switch (type) {
        case "object":
          return object(schema, depth);
        case "array":
          return array(schema, depth);
        case "string":
          return JsonNodeFactory.instance.textNode("");
        case "integer":
        case "number":
          return JsonNodeFactory.instance.numberNode(schema.path("minimum").asInt(0));
        case "boolean":
          return JsonNodeFactory.instance.booleanNode(false);
        default:
          return JsonNodeFactory.instance.nullNode();
      }
    }

    /**
     * @param schema An object schema.
     * @param depth How deep it is.
     * @return Its instance.
     */
    private JsonNode object(JsonNode schema, int depth) {
      ObjectNode object = JsonNodeFactory.instance.objectNode();
      if (depth >= MAX_DEPTH) {
        return object;
      }
      JsonNode properties = schema.path("properties");
      JsonNode required = schema.path("required");
      for (Iterator<Map.Entry<String, JsonNode>> it = properties.fields(); it.hasNext();) {
        Map.Entry<String, JsonNode> property = it.next();
        if (optional || contains(required, property.getKey())) {
          object.set(property.getKey(), generate(property.getValue(), depth + 1));
        }
      }
      // Required properties with no schema of their own.
      for (JsonNode name : required) {
        if (!object.has(name.asText())) {
          object.set(name.asText(), JsonNodeFactory.instance.nullNode());
        }
      }
      JsonNode additionalSchema = schema.get("additionalProperties");
      if (additional && additionalSchema != null && additionalSchema.isObject()) {
        object.set("property1", generate(additionalSchema, depth + 1));
      }
      return object;
    }

    /**
     * @param schema An array schema.
     * @param depth How deep it is.
     * @return Its instance, with as many items as it needs at least.
     */
    private JsonNode array(JsonNode schema, int depth) {
      ArrayNode array = JsonNodeFactory.instance.arrayNode();
      int min = schema.path("minItems").asInt(0);
      JsonNode items = schema.get("items");
      if (items != null && items.isObject() && depth < MAX_DEPTH) {
        for (int i = 0; i < min; i++) {
          array.add(generate(items, depth + 1));
        }
      }
      return array;
    }

    /**
     * @param schema A schema.
     * @return Its type: the declared one (the first one of a list), or guessed from its keywords.
     */
    private static String type(JsonNode schema) {
      JsonNode type = schema.get("type");
      if (type != null && type.isTextual()) {
        return type.asText();
      }
      if (type != null && type.isArray() && type.size() > 0) {
        return type.get(0).asText();
      }
      if (schema.has("properties") || schema.has("required") || schema.has("additionalProperties")) {
        return "object";
      }
      if (schema.has("items")) {
        return "array";
      }
      return "";
    }

    /**
     * Follows the local references (<code>#/definitions/a</code>, <code>#/$defs/a</code>).
     *
     * @param schema A schema.
     * @param hops How many references were followed.
     * @return The schema referred to, <code>null</code> if it cannot be found.
     */
    private JsonNode resolve(JsonNode schema, int hops) {
      if (schema == null || !schema.has("$ref")) {
        return schema;
      }
      String ref = schema.get("$ref").asText();
      if (!ref.startsWith("#") || hops > MAX_DEPTH) {
        return null;
      }
      JsonNode target = ref.length() == 1 ? root : root.at(ref.substring(1));
      return target.isMissingNode() ? null : resolve(target, hops + 1);
    }

    /**
     * @param array A JSON array.
     * @param value A text.
     * @return <code>true</code> if the array holds the text.
     */
    private static boolean contains(JsonNode array, String value) {
      for (JsonNode item : array) {
        if (value.equals(item.asText())) {
          return true;
        }
      }
      return false;
    }
  }
}
