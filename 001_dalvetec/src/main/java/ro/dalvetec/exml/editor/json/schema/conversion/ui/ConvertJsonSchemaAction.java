package ro.dalvetec.exml.editor.json.schema.conversion.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.i18n.Translator;

/**
 * The "Convert JSON Schema" action of the Tools menu: rewrites a schema of an earlier draft
 * (04, 06, 07, 2019-09) in the 2020-12 draft: "id" becomes "$id", "definitions" "$defs" (and the
 * references into them follow), boolean exclusive bounds become numbers, tuple "items" become
 * "prefixItems" ("additionalItems" then "items"), and "dependencies" splits into
 * "dependentRequired" and "dependentSchemas".
 */
public class ConvertJsonSchemaAction extends FileConversionAction {

  /** The URI of the 2020-12 draft. */
  static final String DRAFT_2020_12 = "https://json-schema.org/draft/2020-12/schema";

  /** The keywords whose value is a map of schemas. */
  private static final String[] SCHEMA_MAPS = {"properties", "patternProperties", "$defs", "dependentSchemas"};

  /** The keywords whose value is a schema. */
  private static final String[] SCHEMAS = {"not", "additionalProperties", "items", "contains", "if", "then",
    "else", "propertyNames", "unevaluatedItems", "unevaluatedProperties"};

  /** The keywords whose value is an array of schemas. */
  private static final String[] SCHEMA_ARRAYS = {"allOf", "anyOf", "oneOf", "prefixItems"};

  /**
   * @param editorManager The editors, where the converted schema is opened.
   * @param translator The translator.
   * @param key The key of the action name.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public ConvertJsonSchemaAction(DitaMapEditorManager editorManager, Translator translator, String key,
      String category, boolean enabled) {
    super(editorManager, translator, key, category, enabled, new String[] {"json"}, "converted.json");
  }

  @Override
  protected URL convert(URL input, File output) throws IOException {
    JSONObject schema;
    try (InputStream in = input.openStream()) {
      schema = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (JSONException e) {
      throw new IOException(e.getMessage(), e);
    }
    Files.write(output.toPath(), toDraft202012(schema).toString(2).getBytes(StandardCharsets.UTF_8));
    return URLUtil.correct(output);
  }

  /**
   * Rewrites a schema in the 2020-12 draft, in place.
   *
   * @param schema The root schema.
   * @return The schema, with "$schema" naming the 2020-12 draft.
   */
  static JSONObject toDraft202012(JSONObject schema) {
    convertSchema(schema);
    schema.put("$schema", DRAFT_2020_12);
    return schema;
  }

  /**
   * Rewrites a schema and the schemas it holds.
   */
  private static void convertSchema(JSONObject schema) {
    if (schema.optString("id", null) != null && !schema.has("$id")) {
      schema.put("$id", schema.remove("id"));
    }
    JSONObject definitions = (JSONObject) schema.remove("definitions");
    if (definitions != null) {
      JSONObject defs = schema.optJSONObject("$defs") != null ? schema.getJSONObject("$defs") : new JSONObject();
      for (String name : definitions.keySet()) {
        defs.put(name, definitions.get(name));
      }
      schema.put("$defs", defs);
    }
    String ref = schema.optString("$ref", null);
    if (ref != null) {
      schema.put("$ref", ref.replace("#/definitions/", "#/$defs/"));
    }
    convertBound(schema, "exclusiveMinimum", "minimum");
    convertBound(schema, "exclusiveMaximum", "maximum");
    if (schema.opt("items") instanceof JSONArray) {
      schema.put("prefixItems", schema.remove("items"));
      Object additional = schema.remove("additionalItems");
      if (additional != null) {
        schema.put("items", additional);
      }
    }
    JSONObject dependencies = (JSONObject) schema.remove("dependencies");
    if (dependencies != null) {
      for (String name : dependencies.keySet()) {
        Object dependency = dependencies.get(name);
        String keyword = dependency instanceof JSONArray ? "dependentRequired" : "dependentSchemas";
        if (!schema.has(keyword)) {
          schema.put(keyword, new JSONObject());
        }
        schema.getJSONObject(keyword).put(name, dependency);
      }
    }
    for (String keyword : SCHEMA_MAPS) {
      JSONObject map = schema.optJSONObject(keyword);
      if (map != null) {
        for (String name : new ArrayList<>(map.keySet())) {
          convertChild(map.opt(name));
        }
      }
    }
    for (String keyword : SCHEMAS) {
      convertChild(schema.opt(keyword));
    }
    for (String keyword : SCHEMA_ARRAYS) {
      JSONArray array = schema.optJSONArray(keyword);
      for (int i = 0; array != null && i < array.length(); i++) {
        convertChild(array.opt(i));
      }
    }
  }

  /**
   * Rewrites a value that is a schema when it is an object (a schema may also be a boolean).
   */
  private static void convertChild(Object value) {
    if (value instanceof JSONObject) {
      convertSchema((JSONObject) value);
    }
  }

  /**
   * A draft-04 boolean exclusive bound becomes the number of its bound; false is dropped.
   */
  private static void convertBound(JSONObject schema, String exclusive, String bound) {
    Object flag = schema.opt(exclusive);
    if (flag instanceof Boolean) {
      schema.remove(exclusive);
      if ((Boolean) flag && schema.has(bound)) {
        schema.put(exclusive, schema.remove(bound));
      }
    }
  }
}
