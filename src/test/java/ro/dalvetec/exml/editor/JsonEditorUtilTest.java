package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * New JSON documents and the instances generated from schemas.
 */
public class JsonEditorUtilTest {

  /**
   * Temporary files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A schema with required, optional, referenced and constrained properties.
   */
  private static final String SCHEMA = "{\"type\":\"object\",\"required\":[\"name\",\"size\",\"tags\",\"kind\",\"owner\"],"
      + "\"properties\":{\"name\":{\"type\":\"string\"},\"size\":{\"type\":\"integer\",\"minimum\":3},"
      + "\"tags\":{\"type\":\"array\",\"minItems\":2,\"items\":{\"type\":\"string\",\"default\":\"t\"}},"
      + "\"kind\":{\"enum\":[\"a\",\"b\"]},\"owner\":{\"$ref\":\"#/definitions/person\"},"
      + "\"note\":{\"type\":\"string\",\"default\":\"n\"}},"
      + "\"additionalProperties\":{\"type\":\"boolean\"},"
      + "\"definitions\":{\"person\":{\"type\":\"object\",\"required\":[\"id\"],\"properties\":{\"id\":{\"const\":7},\"self\":{\"$ref\":\"#/definitions/person\"}}}}}";

  /**
   * A new document made for a schema names it in "$schema".
   */
  @Test
  public void testEmptyDocumentNamesItsSchema() throws Exception {
    JsonNode withSchema = new ObjectMapper().readTree(
        JsonEditorUtil.buildEmptyDocumentText("http://json-schema.org/draft-07/schema"));
    assertEquals("http://json-schema.org/draft-07/schema", withSchema.get("$schema").asText());
  }

  /**
   * The required properties get values from their schemas; the optional ones come only when asked.
   */
  @Test
  public void testGenerate() throws Exception {
    File schema = folder.newFile("s.json");
    Files.write(schema.toPath(), SCHEMA.getBytes(StandardCharsets.UTF_8));
    ObjectMapper mapper = new ObjectMapper();
    JsonNode instance = mapper.readTree(JsonEditorUtil.generateJson(schema.toURI().toURL(), "s.json",
        false, false, false, null));
    assertEquals("", instance.get("name").asText());
    assertEquals(3, instance.get("size").asInt());
    assertEquals(2, instance.get("tags").size());
    assertEquals("t", instance.get("tags").get(0).asText());
    assertEquals("a", instance.get("kind").asText());
    assertEquals(7, instance.get("owner").get("id").asInt());
    assertFalse(instance.has("note"));
    assertFalse(instance.has("$schema"));

    instance = mapper.readTree(JsonEditorUtil.generateJson(schema.toURI().toURL(), "s.json",
        true, true, true, "{\"name\":\"imposed\"}"));
    assertEquals("s.json", instance.fieldNames().next().equals("$schema") ? instance.get("$schema").asText() : "");
    assertEquals("n", instance.get("note").asText());
    assertEquals("imposed", instance.get("name").asText());
    assertFalse(instance.get("property1").asBoolean());
    assertTrue(instance.get("owner").has("self"));
  }

  /**
   * A schema that cannot be read gives an empty object.
   */
  @Test
  public void testUnreadableSchema() throws Exception {
    assertEquals("{}", JsonEditorUtil.generateJson(null, null, false, false, false, null));
    assertEquals("{}", JsonEditorUtil.generateJson(new File(folder.getRoot(), "none.json").toURI().toURL(),
        "none.json", false, false, false, null));
  }
}
