package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;

/**
 * Validating an XML document against the schema it names in its own content.
 */
public class SchemaDescriptorCollectorTest {
  /** Holds the schema and the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The XML Schema named by xsi:noNamespaceSchemaLocation is found and the document is checked
   * against it, not only for well-formedness.
   */
  @Test
  public void documentIsCheckedAgainstTheSchemaItNames() throws Exception {
    Files.write(new File(folder.getRoot(), "s.xsd").toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='doc'><xs:complexType><xs:sequence>"
        + "<xs:element name='a' type='xs:int'/></xs:sequence></xs:complexType></xs:element>"
        + "</xs:schema>").getBytes(StandardCharsets.UTF_8));
    String text = "<doc xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='s.xsd'>\n<a>not a number</a>\n</doc>";
    URL url = new File(folder.getRoot(), "d.xml").toURI().toURL();
    PlainDocument document = new PlainDocument();
    document.insertString(0, text, null);

    CompositeErrorScanner scanner =
        ErrorScannerFactory.createErrorScanner("text/xml", new DocumentReader(document), url);
    List<DocumentPositionedInfo> problems =
        scanner.validate(url.toString(), new DocumentReader(document), 0, text.length()).getMessages();
    assertEquals(String.valueOf(problems), 2, problems.size());
    assertEquals(2, problems.get(0).getLine());
    assertTrue(problems.get(0).getMessage(), problems.get(0).getMessage().contains("not a number"));
  }

  /**
   * The header of the document, which keys the cache of the schema scanners by its DOCTYPE, is
   * the prolog and the root start tag.
   */
  @Test
  public void headerIsPrologAndRootStartTag() throws Exception {
    SchemaDescriptorCollector collector = new SchemaDescriptorCollector();
    String prolog = "<?xml version='1.0'?>\r\n<!DOCTYPE doc SYSTEM 'd.dtd'>\n<doc\n a='1'>";
    collector.collect(new URL("file:/x/d.xml"), new NonCloseableStringReader(prolog + "<b/></doc>"),
        "text/xml");
    assertEquals(prolog, collector.getXmlContent());
    assertEquals("file:/x/d.dtd", collector.getSchemaURL());
  }
}
