package ro.dalvetec.exml.editor.json.schema.documentation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JSON Schema Documentation: the HTML page written for a schema.
 */
public class JsonSchemaDocumentationActionTest {

  /** Where the schema and its page are written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The page names the schema's title and lists the root's properties and the definitions (with
   * their own properties), each with its type or the definition it refers to and its description,
   * escaped; it is written to the file asked for, which is then the one opened.
   */
  @Test
  public void writesThePropertiesAndDefinitions() throws Exception {
    File schemaFile = folder.newFile("person.json");
    Files.write(schemaFile.toPath(), ("{\"title\":\"Person\",\"description\":\"A <person>.\","
        + "\"properties\":{\"name\":{\"type\":\"string\",\"description\":\"The full name.\"},"
        + "\"address\":{\"$ref\":\"#/definitions/address\"}},"
        + "\"definitions\":{\"address\":{\"type\":\"object\",\"description\":\"Where one lives.\","
        + "\"properties\":{\"zip\":{\"type\":[\"string\",\"null\"]}}}}}").getBytes(StandardCharsets.UTF_8));
    File output = new File(folder.getRoot(), "person.html");

    JsonSchemaDocumentationAction action = new JsonSchemaDocumentationAction(null, null,
        "JSON_Schema_Documentation", "Tools", true);
    URL opened = action.convert(schemaFile.toURI().toURL(), output);

    assertEquals(output.toURI().toURL(), opened);
    String html = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
    assertTrue(html, html.contains("<title>Person</title>"));
    assertTrue(html, html.contains("<p>A &lt;person&gt;.</p>"));
    assertTrue(html, html.contains(">property name (string)</h2>\n<p>The full name.</p>"));
    assertTrue(html, html.contains(">property address (#/definitions/address)</h2>"));
    assertTrue(html, html.contains(">definition address (object)</h2>\n<p>Where one lives.</p>"));
    assertTrue(html, html.contains(">property address/zip ([&quot;string&quot;,&quot;null&quot;])</h2>"));
  }
}
