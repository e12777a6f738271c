package ro.dalvetec.dataimport.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.dataimport.ImportProperties;

/**
 * Text (CSV) to XML import through the text connector.
 */
public class TextImportConnectorTest {

  /**
   * Temporary folder.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A CSV file with a header, quoted fields (delimiter, doubled quote, line end) and markup
   * characters becomes XML with one element per record; a source without a valid URL loads
   * nothing.
   */
  @Test
  public void testCsvToXml() throws Exception {
    File csv = tmp.newFile("people.csv");
    Files.write(csv.toPath(), ("Name;Home town;1st\r\n"
        + "Ana;\"Cluj; RO\";a<b\n"
        + "\"Ion \"\"Jr\"\"\";\"two\nlines\";\n").getBytes(StandardCharsets.UTF_8));
    URL url = csv.toURI().toURL();
    TextImportConnector connector = new TextImportConnector(() -> url, new ImportProperties("root", "row"));
    connector.setDelimiterProvider(() -> ';');
    connector.reload();
    assertEquals(3, connector.getRecords().size());
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n"
        + "  <row>\n    <Name>Ana</Name>\n    <Home_town>Cluj; RO</Home_town>\n    <_1st>a&lt;b</_1st>\n  </row>\n"
        + "  <row>\n    <Name>Ion \"Jr\"</Name>\n    <Home_town>two\nlines</Home_town>\n    <_1st></_1st>\n  </row>\n"
        + "</root>\n", connector.toXML(connector.getRecords()));

    TextImportConnector none = new TextImportConnector(() -> null, new ImportProperties("root", "row"));
    none.reload();
    assertNull(none.getRecords());
  }
}
