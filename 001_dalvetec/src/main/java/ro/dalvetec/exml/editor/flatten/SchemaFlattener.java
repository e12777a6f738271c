package ro.dalvetec.exml.editor.flatten;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flattens a JSON schema: the schemas that its references (<code>$ref</code>) point to in other
 * files are copied into the definitions of the main schema, and the references are pointed at
 * those copies, so that the result stands in one file.
 */
public class SchemaFlattener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaFlattener.class.getName());

  /**
   * The reference keyword.
   */
  private static final String REF = "$ref";

  /**
   * The location of each schema file read, without fragment, to the pointer of its copy in the
   * main schema ("" for the main schema itself).
   */
  private final Map<String, String> copiedPointers = new HashMap<>();

  /**
   * The copies of the other schema files, by their definition name, in the order they were read.
   */
  private final Map<String, JSONObject> copies = new LinkedHashMap<>();

  /**
   * The name of the definitions of the main schema ("definitions" or "$defs").
   */
  private String definitionsKey;

  /**
   * Use {@link #flatten(String)}.
   */
  private SchemaFlattener() {
  }

  /**
   * Flattens a JSON schema.
   *
   * @param schemaUrl The location of the main schema.
   * @return The flattened schema, <code>null</code> when a schema cannot be read.
   */
  public static JSONObject flatten(String schemaUrl) {
    JSONObject result = null;
    try {
      result = new SchemaFlattener().flattenSchema(new URL(schemaUrl));
    } catch (IOException | JSONException e) {
      logger.warn(e.getMessage(), e);
    }
    return result;
  }

  /**
   * @param url The location of the main schema.
   * @return The flattened schema.
   * @throws IOException When a schema cannot be read.
   */
  private JSONObject flattenSchema(URL url) throws IOException {
    JSONObject root = load(url);
    definitionsKey = root.has("$defs") && !root.has("definitions") ? "$defs" : "definitions";
    copiedPointers.put(withoutFragment(url), "");
    resolve(root, url, "");
    if (!copies.isEmpty()) {
      JSONObject definitions = root.optJSONObject(definitionsKey);
      if (definitions == null) {
        definitions = new JSONObject();
        root.put(definitionsKey, definitions);
      }
      for (Map.Entry<String, JSONObject> copy : copies.entrySet()) {
        definitions.put(copy.getKey(), copy.getValue());
      }
    }
    return root;
  }

  /**
   * Points the references found in a value of a schema at the main schema, copying the schemas
   * of other files they name.
   *
   * @param value The value.
   * @param documentUrl The location of the schema file the value comes from.
   * @param prefix The pointer of that schema file in the main schema.
   * @throws IOException When a schema cannot be read.
   */
  private void resolve(Object value, URL documentUrl, String prefix) throws IOException {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      for (String key : new ArrayList<>(object.keySet())) {
        Object child = object.get(key);
        if (REF.equals(key) && child instanceof String) {
          object.put(REF, rewriteReference((String) child, documentUrl, prefix));
        } else {
          resolve(child, documentUrl, prefix);
        }
      }
    } else if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      for (int i = 0; i < array.length(); i++) {
        resolve(array.get(i), documentUrl, prefix);
      }
    }
  }

  /**
   * @param reference The value of a reference.
   * @param documentUrl The location of the schema file the reference is in.
   * @param prefix The pointer of that schema file in the main schema.
   * @return The reference into the main schema.
   * @throws IOException When the schema named by the reference cannot be read.
   */
  private String rewriteReference(String reference, URL documentUrl, String prefix)
      throws IOException {
    int hash = reference.indexOf('#');
    String location = hash >= 0 ? reference.substring(0, hash) : reference;
    String fragment = hash >= 0 ? reference.substring(hash + 1) : "";
    String targetPrefix;
    if (location.isEmpty()) {
      targetPrefix = prefix;
    } else {
      URL target;
      try {
        target = new URL(documentUrl, location);
      } catch (MalformedURLException e) {
        // Not a location this flattening can read: the reference stays as it is.
        return reference;
      }
      targetPrefix = copy(target);
    }
    // Only pointer fragments can be moved under the copy; a named anchor stays as it is.
    return "#" + (fragment.isEmpty() || fragment.startsWith("/") ? targetPrefix + fragment : fragment);
  }

  /**
   * Copies a schema file into the definitions of the main schema, once.
   *
   * @param url The location of the schema file.
   * @return The pointer of its copy in the main schema.
   * @throws IOException When the schema cannot be read.
   */
  private String copy(URL url) throws IOException {
    String location = withoutFragment(url);
    String pointer = copiedPointers.get(location);
    if (pointer == null) {
      String name = definitionName(url);
      pointer = "/" + definitionsKey + "/" + name;
      copiedPointers.put(location, pointer);
      JSONObject schema = load(url);
      copies.put(name, schema);
      resolve(schema, url, pointer);
    }
    return pointer;
  }

  /**
   * @param url The location of a schema file.
   * @return A definition name, from the file name, not used yet.
   */
  private String definitionName(URL url) {
    String path = url.getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    int dot = name.indexOf('.');
    if (dot > 0) {
      name = name.substring(0, dot);
    }
    name = name.replaceAll("[^A-Za-z0-9_.-]", "_");
    if (name.isEmpty()) {
      name = "schema";
    }
    String unique = name;
    for (int i = 2; copies.containsKey(unique); i++) {
      unique = name + "_" + i;
    }
    return unique;
  }

  /**
   * @param url A location.
   * @return The location without its fragment.
   */
  private static String withoutFragment(URL url) {
    String location = url.toExternalForm();
    int hash = location.indexOf('#');
    return hash >= 0 ? location.substring(0, hash) : location;
  }

  /**
   * @param url The location of a schema file.
   * @return The schema it holds.
   * @throws IOException When it cannot be read or holds no JSON object.
   */
  private static JSONObject load(URL url) throws IOException {
    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
      return new JSONObject(new JSONTokener(reader));
    } catch (JSONException e) {
      throw new IOException(url + ": " + e.getMessage(), e);
    }
  }
}
