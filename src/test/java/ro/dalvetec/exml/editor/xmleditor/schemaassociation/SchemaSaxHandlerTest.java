package ro.dalvetec.exml.editor.xmleditor.schemaassociation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reading the root element of a document and stopping there.
 */
public class SchemaSaxHandlerTest {

  /**
   * Parses a text with the handler.
   *
   * @param xml The text.
   * @return The handler after the parse.
   */
  private static SchemaSaxHandler parse(String xml) throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    XMLReader reader = factory.newSAXParser().getXMLReader();
    SchemaSaxHandler handler = new SchemaSaxHandler();
    reader.setContentHandler(handler);
    try {
      reader.parse(new InputSource(new StringReader(xml)));
    } catch (SAXException e) {
      if (!handler.hasRootElement()) {
        throw e;
      }
    }
    return handler;
  }

  /**
   * The root name, prefix, namespaces, attributes and end position are kept, and the parse stops
   * at the root even when the rest is not well-formed.
   */
  @Test
  public void testRootRead() throws Exception {
    SchemaSaxHandler handler = parse("<?xml version='1.0'?>\n<!-- c -->\n"
        + "<d:book xmlns='urn:def' xmlns:d='urn:d' id='b1'>\n<broken></book>");
    assertTrue(handler.hasRootElement());
    assertEquals("book", handler.getRootName());
    assertEquals("d", handler.getRootPrefix());
    assertEquals("urn:def", handler.getDefaultNamespace());
    assertEquals("urn:d", handler.getRootNamespace());
    assertEquals("urn:d", handler.getNamespaces().get("d"));
    assertEquals("b1", handler.getRootAttributes().getValue("id"));
    assertEquals(3, handler.getLocator().getLineNumber());
  }

  /**
   * A root with no namespaces gives no default namespace and an empty prefix.
   */
  @Test
  public void testPlainRoot() throws Exception {
    SchemaSaxHandler handler = parse("<topic/>");
    assertEquals("topic", handler.getRootName());
    assertEquals("", handler.getRootPrefix());
    assertNull(handler.getDefaultNamespace());
    assertEquals("", handler.getRootNamespace());
    assertTrue(handler.getNamespaces().isEmpty());
    assertFalse(new SchemaSaxHandler().hasRootElement());
  }
}
