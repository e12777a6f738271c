package ro.dalvetec.exml.editor.flatten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Flattening a JSON schema that refers to another schema file.
 */
public class SchemaFlattenerTest {

  /**
   * The folder of the schema files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The other file is copied once into the definitions; references into it, inside it and back
   * to the main schema point into the main schema.
   *
   * @throws IOException When the files cannot be written.
   */
  @Test
  public void testFlatten() throws IOException {
    File main = write("main.json", "{\"properties\":{"
        + "\"p\":{\"$ref\":\"types.json#/definitions/x\"},"
        + "\"q\":{\"$ref\":\"types.json\"},"
        + "\"r\":{\"$ref\":\"#/definitions/local\"}},"
        + "\"definitions\":{\"local\":{\"type\":\"string\"}}}");
    write("types.json", "{\"definitions\":{"
        + "\"x\":{\"$ref\":\"#/definitions/y\"},"
        + "\"y\":{\"type\":\"integer\"}},"
        + "\"properties\":{\"back\":{\"$ref\":\"main.json#/definitions/local\"}}}");

    JSONObject flat = SchemaFlattener.flatten(main.toURI().toString());

    JSONObject properties = flat.getJSONObject("properties");
    assertEquals("#/definitions/types/definitions/x", properties.getJSONObject("p").getString("$ref"));
    assertEquals("#/definitions/types", properties.getJSONObject("q").getString("$ref"));
    assertEquals("#/definitions/local", properties.getJSONObject("r").getString("$ref"));
    JSONObject copy = flat.getJSONObject("definitions").getJSONObject("types");
    assertEquals("#/definitions/types/definitions/y",
        copy.getJSONObject("definitions").getJSONObject("x").getString("$ref"));
    assertEquals("#/definitions/local",
        copy.getJSONObject("properties").getJSONObject("back").getString("$ref"));
    assertEquals("string", flat.getJSONObject("definitions").getJSONObject("local").getString("type"));
  }

  /**
   * A reference to a file that cannot be read gives no result.
   *
   * @throws IOException When the file cannot be written.
   */
  @Test
  public void testMissingReference() throws IOException {
    File main = write("main.json", "{\"$ref\":\"missing.json\"}");
    assertNull(SchemaFlattener.flatten(main.toURI().toString()));
  }

  /**
   * @param name The file name.
   * @param content The content.
   * @return The file written in the folder.
   * @throws IOException When it cannot be written.
   */
  private File write(String name, String content) throws IOException {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }
}
