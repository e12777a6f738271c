package ro.dalvetec.json.instance.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Sample JSON generated from a JSON schema.
 */
public class JsonInstanceGeneratorTest {

  /**
   * @param schema A JSON schema.
   * @return The instance generated for it with the default options.
   * @throws JSONGenerationException When generation fails.
   */
  private static String generate(String schema) throws JSONGenerationException {
    return generate(schema, new JsonGeneratorOptions());
  }

  /**
   * @param schema A JSON schema.
   * @param options The generation options.
   * @return The instance generated for it.
   * @throws JSONGenerationException When generation fails.
   */
  private static String generate(String schema, JsonGeneratorOptions options) throws JSONGenerationException {
    return new JsonInstanceGenerator().generateInstance(
        new ByteArrayInputStream(schema.getBytes(StandardCharsets.UTF_8)), options, null);
  }

  /**
   * A string property with a pattern gets a value that the pattern matches, anchors left out.
   *
   * @throws Exception When generation fails.
   */
  @Test
  public void testPatternValue() throws Exception {
    String json = generate("{\"type\":\"object\",\"required\":[\"code\"],"
        + "\"properties\":{\"code\":{\"type\":\"string\",\"pattern\":\"^[A-Z]{3}-[0-9]{2}$\"}}}");
    String code = new JSONObject(json).getString("code");
    assertTrue(code, code.matches("[A-Z]{3}-[0-9]{2}"));
  }

  /**
   * An array with a contains schema gets minContains items of that schema.
   *
   * @throws Exception When generation fails.
   */
  @Test
  public void testMinContains() throws Exception {
    String json = generate("{\"$schema\":\"http://json-schema.org/draft-07/schema#\",\"type\":\"object\","
        + "\"required\":[\"ids\"],\"properties\":{\"ids\":{\"type\":\"array\","
        + "\"contains\":{\"type\":\"integer\"},\"minContains\":3}}}");
    JSONArray ids = new JSONObject(json).getJSONArray("ids");
    assertEquals(json, 3, ids.length());
    for (int i = 0; i < ids.length(); i++) {
      assertTrue(json, ids.get(i) instanceof Integer);
    }
  }

  /**
   * An additional item follows the items of an array after a comma.
   *
   * @throws Exception When generation fails.
   */
  @Test
  public void testAdditionalItem() throws Exception {
    JsonGeneratorOptions options = new JsonGeneratorOptions();
    options.setGenerateAdditionalProps(true);
    String json = generate("{\"type\":\"array\",\"items\":{\"type\":\"integer\"},"
        + "\"additionalItems\":{\"type\":\"integer\"}}", options);
    JSONArray items = new JSONArray(json);
    assertEquals(json, 2, items.length());
  }

  /**
   * A number with a minimum and a multipleOf gets the first multiple from the minimum on.
   *
   * @throws Exception When generation fails.
   */
  @Test
  public void testMultipleOf() throws Exception {
    String json = generate("{\"type\":\"object\",\"required\":[\"n\"],"
        + "\"properties\":{\"n\":{\"type\":\"integer\",\"minimum\":3,\"multipleOf\":5}}}");
    assertEquals(json, 5, new JSONObject(json).getInt("n"));
  }

  /**
   * With propertyNames, the required properties are still generated.
   *
   * @throws Exception When generation fails.
   */
  @Test
  public void testPropertyNamesKeepRequired() throws Exception {
    String json = generate("{\"$schema\":\"http://json-schema.org/draft-07/schema#\",\"type\":\"object\","
        + "\"propertyNames\":{\"type\":\"string\"},\"required\":[\"id\"],"
        + "\"properties\":{\"id\":{\"type\":\"integer\"}}}");
    assertTrue(json, new JSONObject(json).has("id"));
  }
}
