package ro.dalvetec.json.instance.generator.engine;

import java.util.Map;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;

/**
 * Reads the keywords of the JSON Schema drafts 2019-09 and later that the schema library keeps
 * unprocessed (minContains, maxContains, unevaluatedItems, unevaluatedProperties), in the forms
 * the generators use.
 */
final class LaterDraftKeywords {

  /**
   * Static access only.
   */
  private LaterDraftKeywords() {
  }

  /**
   * @param schema An array schema.
   * @return The value of its minContains keyword, <code>null</code> when it has none.
   */
  static Integer getMinContains(ArraySchema schema) {
    return integer(schema, "minContains");
  }

  /**
   * @param schema An array schema.
   * @return The value of its maxContains keyword, <code>null</code> when it has none.
   */
  static Integer getMaxContains(ArraySchema schema) {
    return integer(schema, "maxContains");
  }

  /**
   * @param schema An array schema.
   * @return The schema of its unevaluated items, <code>null</code> when it gives none.
   */
  static Schema getSchemaOfUnevaluatedItems(ArraySchema schema) {
    return subschema(schema, "unevaluatedItems");
  }

  /**
   * @param schema An object schema.
   * @return <code>false</code> when unevaluated properties are forbidden, <code>true</code> when
   * they are allowed, <code>null</code> when the schema does not say.
   */
  static Boolean permitsUnevaluatedProperties(ObjectSchema schema) {
    Object value = schema.getUnprocessedProperties().get("unevaluatedProperties");
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    return value != null ? Boolean.TRUE : null;
  }

  /**
   * @param schema An object schema.
   * @return The schema of its unevaluated properties, <code>null</code> when it gives none.
   */
  static Schema getSchemaOfUnevaluatedProperties(ObjectSchema schema) {
    return subschema(schema, "unevaluatedProperties");
  }

  /**
   * @param schema A schema.
   * @param keyword A keyword.
   * @return Its integer value, <code>null</code> when there is none.
   */
  private static Integer integer(Schema schema, String keyword) {
    Object value = schema.getUnprocessedProperties().get(keyword);
    return value instanceof Number ? ((Number) value).intValue() : null;
  }

  /**
   * @param schema A schema.
   * @param keyword A keyword whose value is a schema.
   * @return The schema it holds, loaded on its own; <code>null</code> when the keyword is missing
   * or holds a boolean.
   */
  private static Schema subschema(Schema schema, String keyword) {
    Object value = schema.getUnprocessedProperties().get(keyword);
    if (value instanceof Map) {
      return SchemaLoader.load(new JSONObject((Map<?, ?>) value));
    }
    return value instanceof JSONObject ? SchemaLoader.load((JSONObject) value) : null;
  }
}
