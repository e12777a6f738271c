package ro.dalvetec.schemaconverter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schema converter of the Tools menu.
 */
public class SchemaConverterLoaderTest {

  /** Where the schemas are written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A DTD becomes an XML Schema that declares its elements; a schema that cannot be read fails
   * with the translator's message.
   */
  @Test
  public void convertsADtdToXmlSchema() throws Exception {
    File dtd = folder.newFile("book.dtd");
    Files.write(dtd.toPath(), "<!ELEMENT book (title)>\n<!ELEMENT title (#PCDATA)>\n"
        .getBytes(StandardCharsets.UTF_8));
    File xsd = new File(folder.getRoot(), "book.xsd");

    SchemaConverterLoader.convert(dtd.getAbsolutePath(), xsd, "xsd");

    String schema = new String(Files.readAllBytes(xsd.toPath()), StandardCharsets.UTF_8);
    assertTrue(schema, schema.contains("name=\"book\"") && schema.contains("name=\"title\""));

    File broken = folder.newFile("broken.rng");
    Files.write(broken.toPath(), "<grammar".getBytes(StandardCharsets.UTF_8));
    try {
      SchemaConverterLoader.convert(broken.getAbsolutePath(), new File(folder.getRoot(), "out.xsd"), "xsd");
      fail("A broken schema is not converted");
    } catch (SchemaConverterException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("broken.rng"));
    }
  }
}
