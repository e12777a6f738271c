package ro.dalvetec.oxygen.json.schema.generator;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A schema is generated from a JSON instance: types of the properties and string formats.
 */
public class JSONSchemaGeneratorTest {

  /**
   * Strings, numbers and a date give their types, the date its format; an array gets a definition.
   */
  @Test
  public void testGenerate() {
    JSONSchemaGeneratorOptions options = new JSONSchemaGeneratorOptions();
    options.setMatchFormat(true);
    String schemaText = new JSONSchemaGenerator(options).generateJSONSchema(
        "{\"name\": \"a\", \"tags\": [\"x\"], \"when\": \"2024-05-01T10:00:00Z\", \"count\": 3}");
    JSONObject schema = new JSONObject(schemaText);
    JSONObject properties = schema.getJSONObject("properties");
    assertEquals("string", properties.getJSONObject("name").getString("type"));
    String ref = properties.getJSONObject("tags").getString("$ref");
    assertEquals("#/definitions/tags_type", ref);
    assertEquals("array", schema.getJSONObject("definitions").getJSONObject("tags_type").getString("type"));
    assertEquals("date-time", properties.getJSONObject("when").getString("format"));
    assertEquals("integer", properties.getJSONObject("count").getString("type"));
  }
}
