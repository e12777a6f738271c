package ro.dalvetec.exml.editor.json2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;

/**
 * The JSON mappers used to read and pretty print.
 */
public class JsonMapperConfigTest {

  /**
   * A key that is not an identifier is written so that the same mapper reads it back.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testPrettyPrintKeyWithSpace() throws Exception {
    JsonMapper mapper = JsonMapperConfig.prettyMapperBuilder().build();
    JsonNode tree = mapper.readTree("{\"first name\": 1}");
    assertEquals(tree, mapper.readTree(mapper.writeValueAsString(tree)));
  }
}
