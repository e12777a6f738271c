package ro.dalvetec.yaml.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;

import ro.dalvetec.yaml.util.YAMLUtil;
import ro.dalvetec.yaml.validator.YAMLValidator;
import ro.dalvetec.yaml.validator.YAMLWellformedException;

/**
 * YAML to JSON conversion, well-formedness errors and JSON pointer lookup in YAML.
 */
public class YamlJsonConverterTest {

  /**
   * JSON becomes YAML and each YAML document becomes one JSON file, with the same data.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testRoundTrip() throws Exception {
    YamlJsonConverter converter = new YamlJsonConverter();
    String yaml = converter.convertJsonToYaml("{\"name\": \"a\", \"items\": [1, 2]}");
    assertTrue(yaml, yaml.startsWith("---"));

    File src = File.createTempFile("conv", ".yaml");
    File out = File.createTempFile("conv", ".json");
    try {
      Files.write(src.toPath(), (yaml + "---\nother: true\n").getBytes(StandardCharsets.UTF_8));
      List<File> files = converter.convertYamlFileToJson(src.toURI().toURL(), out, 2, false);
      assertEquals(2, files.size());
      JSONObject first = new JSONObject(new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8));
      assertEquals("a", first.getString("name"));
      assertEquals(2, first.getJSONArray("items").getInt(1));
      JSONObject second = new JSONObject(new String(Files.readAllBytes(files.get(1).toPath()), StandardCharsets.UTF_8));
      assertTrue(second.getBoolean("other"));
      files.get(1).delete();
    } finally {
      src.delete();
      out.delete();
    }
  }

  /**
   * A malformed document is reported with the line of the problem.
   */
  @Test
  public void testWellformedError() {
    try {
      YAMLValidator.loadYaml(new StringReader("a: 1\nb: [1, 2\nc: 3\n"));
      fail("Not well-formed");
    } catch (YAMLWellformedException e) {
      assertTrue("line " + e.getLine(), e.getLine() >= 2);
    }
  }

  /**
   * A JSON pointer finds the YAML node, and the "$schema" key names the schema.
   */
  @Test
  public void testPointerAndSchema() {
    String doc = "$schema: s.json\nitems:\n  - x\n  - name: b/c\n";
    Node root = YAMLUtil.getYamlRootNodesFromDocument(new StringReader(doc)).get(0);
    Node node = YAMLUtil.getYamlNodeFromJsonPointer("#/items/1/name", root);
    assertEquals("b/c", ((ScalarNode) node).getValue());
    assertEquals("s.json", YAMLUtil.detectAssociatedSchema(new StringReader(doc)));
  }
}
