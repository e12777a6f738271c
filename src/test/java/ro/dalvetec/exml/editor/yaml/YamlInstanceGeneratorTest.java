package ro.dalvetec.exml.editor.yaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Generating a sample YAML document from a JSON schema.
 */
public class YamlInstanceGeneratorTest {

  /**
   * The required properties are generated, the imposed value is kept and the schema is
   * associated right after the document start.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testGenerateYaml() throws Exception {
    File schema = File.createTempFile("sample", ".json");
    try {
      Files.write(schema.toPath(), ("{\"type\": \"object\", \"required\": [\"name\", \"count\"],"
          + " \"properties\": {\"name\": {\"type\": \"string\"}, \"count\": {\"type\": \"integer\"},"
          + " \"extra\": {\"type\": \"boolean\"}}}").getBytes(StandardCharsets.UTF_8));
      String url = schema.toURI().toURL().toString();
      String yaml = YamlInstanceGenerator.generateYaml(null, url, true, false, false, "{\"name\": \"n1\"}");
      assertTrue(yaml, yaml.startsWith("---\n$schema: " + url + "\n"));
      assertTrue(yaml, yaml.contains("name: n1"));
      assertTrue(yaml, yaml.contains("count: "));
      assertTrue(yaml, !yaml.contains("extra"));
      assertEquals("---", YamlInstanceGenerator.generateYaml(null, "missing.json", false, false, false, null).trim());
    } finally {
      schema.delete();
    }
  }
}
