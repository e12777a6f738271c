package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import org.junit.Test;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;

/**
 * The schemas an XML document declares.
 */
public class XmlSchemaDetectorTest {

  /**
   * A reader over a text that can be read again.
   */
  private static class TextReader extends NonCloseableReader {
    private final String text;
    private StringReader reader;
    int rewinds;

    TextReader(String text) {
      this.text = text;
      this.reader = new StringReader(text);
    }

    @Override
    public void rewind() {
      rewinds++;
      reader = new StringReader(text);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
      return reader.read(cbuf, off, len);
    }
  }

  /**
   * @param xml A document.
   * @return The detector after reading it as file:/docs/doc.xml.
   */
  private static XmlSchemaDetector detect(String xml) throws Exception {
    XmlSchemaDetector detector = new XmlSchemaDetector();
    detector.parse(new URL("file:/docs/doc.xml"), new TextReader(xml), "text/xml");
    return detector;
  }

  /**
   * The DTD, the xml-model schemas and the XML Schemas of the root are found in their order, with
   * their locations resolved against the document.
   */
  @Test
  public void testAllDeclarations() throws Exception {
    XmlSchemaDetector detector = detect("<?xml version='1.0'?>\n"
        + "<!DOCTYPE book SYSTEM 'book.dtd'>\n"
        + "<?xml-model href='rules.sch' schematypens='http://purl.oclc.org/dsdl/schematron' phase='p1'?>\n"
        + "<?xml-model href='grammar.rnc'?>\n"
        + "<book xmlns='urn:b' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:schemaLocation='urn:b ../schemas/b.xsd urn:c c.xsd'><unclosed></book>");
    SchemaDescriptor[] found = detector.getSchemaDescriptors();
    assertEquals(4, found.length);
    assertEquals(SchemaTypes.ST_DTD, found[0].getType());
    assertEquals("file:/docs/book.dtd", found[0].locations[0].toString());
    assertFalse(found[0].isHasEmbeddedSubset());
    assertEquals(SchemaDescriptor.DT_INTERNAL, found[0].getDetectionType());
    assertEquals(SchemaTypes.ST_SCH, found[1].getType());
    assertEquals("p1", found[1].schPhases[0]);
    assertEquals(SchemaTypes.ST_RNC, found[2].getType());
    assertEquals(SchemaTypes.ST_XMLSCHEMA, found[3].getType());
    assertEquals("file:/schemas/b.xsd", found[3].locations[0].toString());
    assertEquals("file:/docs/c.xsd", found[3].locations[1].toString());
    assertEquals("urn:b", detector.getRootNamespace());
    assertTrue(detector.getErrors().isEmpty());
  }

  /**
   * An internal subset is noted; nothing declared gives no schemas; a bad declaration is an error.
   */
  @Test
  public void testSubsetNoneAndErrors() throws Exception {
    XmlSchemaDetector detector = detect("<!DOCTYPE a SYSTEM 'a.dtd' [<!ENTITY e 'x'>]><a/>");
    assertTrue(detector.getSchemaDescriptors()[0].isHasEmbeddedSubset());

    detector = detect("<a xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='a.xsd'/>");
    assertEquals("file:/docs/a.xsd", detector.getSchemaDescriptors()[0].locations[0].toString());
    assertEquals("", detector.getRootNamespace());

    detector = detect("<plain/>");
    assertNull(detector.getSchemaDescriptors());

    detector = detect("<?xml-model href='x.unknown'?><a xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:schemaLocation='urn:lonely'/>");
    assertNull(detector.getSchemaDescriptors());
    assertEquals(2, detector.getErrors().size());

    detector = detect("not xml");
    assertFalse(detector.getErrors().isEmpty());
    assertNull(detector.getRootNamespace());
  }

  /**
   * The reader is rewound so it can be read again.
   */
  @Test
  public void testReaderRewound() throws Exception {
    TextReader reader = new TextReader("<a/>");
    new XmlSchemaDetector().parse(new URL("file:/a.xml"), reader, "text/xml");
    assertTrue(reader.rewinds >= 1);
    assertEquals('<', reader.read());
  }

  /**
   * The DTD of a DOCTYPE is the one the XML catalogs map its public ID to (as the parser reads
   * it), else its system ID resolved against the document.
   */
  @Test
  public void testDoctypeThroughCatalogs() throws Exception {
    java.io.File dir = java.nio.file.Files.createTempDirectory("catalogs").toFile();
    java.io.File catalog = new java.io.File(dir, "catalog.xml");
    java.nio.file.Files.write(catalog.toPath(), ("<catalog xmlns='urn:oasis:names:tc:entity:xmlns:xml:catalog'>"
        + "<public publicId='-//T//DTD Map//EN' uri='dtd/map.dtd'/></catalog>")
        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    new java.io.File(dir, "dtd").mkdir();
    new java.io.File(dir, "dtd/map.dtd").createNewFile();
    ro.dalvetec.xml.catalogresolver.CatalogResolverFactory.setPropertiesForTest(
        ro.dalvetec.exml.options.Options.getInstance());
    ro.dalvetec.exml.options.Options.getInstance().setStringArrayProperty("catalogs.v5",
        new String[] {catalog.toURI().toURL().toString()});
    ro.dalvetec.xml.catalogresolver.CatalogResolverFactory.reset();
    try {
      assertEquals(new java.io.File(dir, "dtd/map.dtd").toURI().toURL().toString(),
          detect("<!DOCTYPE map PUBLIC '-//T//DTD Map//EN' 'map.dtd'><map/>")
              .getSchemaDescriptors()[0].locations[0].toString());
      assertEquals("file:/docs/other.dtd",
          detect("<!DOCTYPE map PUBLIC '-//T//DTD Other//EN' 'other.dtd'><map/>")
              .getSchemaDescriptors()[0].locations[0].toString());
    } finally {
      ro.dalvetec.exml.options.Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
      ro.dalvetec.xml.catalogresolver.CatalogResolverFactory.reset();
    }
  }
}
