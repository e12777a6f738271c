package ro.dalvetec.exml.validate.scanners.yaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Validating a YAML document: its well-formedness, then its content against a JSON schema.
 */
public class YamlScannerTest {
  /** Holds the schema and the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A value of the wrong type is reported at its line in the YAML text; a valid document has no
   * problem.
   */
  @Test
  public void validatesAgainstJsonSchema() throws Exception {
    File schema = folder.newFile("s.json");
    Files.writeString(schema.toPath(),
        "{\"type\":\"object\",\"properties\":{\"port\":{\"type\":\"integer\"}}}");
    String doc = folder.newFile("d.yaml").toURI().toString();
    YamlScanner scanner = new YamlScanner(List.of(schema.toURI().toString()));

    List<DocumentPositionedInfo> ok =
        scanner.validate(doc, new StringReader("name: a\nport: 80\n"), 0, 0).getMessages();
    assertTrue(String.valueOf(ok), ok == null || ok.isEmpty());

    List<DocumentPositionedInfo> bad =
        scanner.validate(doc, new StringReader("name: a\nport: eighty\n"), 0, 0).getMessages();
    assertEquals(String.valueOf(bad), 1, bad.size());
    assertEquals(2, bad.get(0).getLine());
  }

  /**
   * A document that is not well-formed YAML is reported, and no schema is needed for that.
   */
  @Test
  public void reportsMalformedYaml() throws Exception {
    YamlScanner scanner = new YamlScanner(List.of());
    List<DocumentPositionedInfo> bad = scanner.validate(
        folder.newFile("d.yaml").toURI().toString(), new StringReader("a: [1, 2\nb: c\n"), 0, 0)
        .getMessages();
    assertFalse(bad.isEmpty());
  }
}
