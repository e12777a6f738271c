package ro.dalvetec.exml.editor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.net.URL;

import org.junit.Test;

import ro.dalvetec.exml.validate.scanners.json.JsonSchemaInfo;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaType;

/**
 * The files validator learns from a JSON document which schema checks it: a schema document is
 * checked as a schema with its own text, an instance names its schema relative to itself.
 */
public class JsonSchemaParserTest {

  @Test
  public void schemaOfJsonDocuments() throws Exception {
    URL url = new URL("file:/work/data/person.json");
    String schema = "{\"$schema\": \"http://json-schema.org/draft-07/schema#\", \"type\": \"object\"}";
    JsonSchemaInfo schemaInfo = JsonSchemaParser.parseJson(url, new StringReader(schema));
    assertEquals(JsonSchemaType.SCHEMA_JSON, schemaInfo.getType());
    assertEquals(schema, schemaInfo.getSchemaText());

    JsonSchemaInfo instance = JsonSchemaParser.parseJson(url,
        new StringReader("{\"$schema\": \"schemas/person.schema.json\", \"name\": \"Ann\"}"));
    assertEquals("file:/work/data/schemas/person.schema.json", instance.getSchemaSystemId());
    assertNull(instance.getSchemaText());
  }
}
