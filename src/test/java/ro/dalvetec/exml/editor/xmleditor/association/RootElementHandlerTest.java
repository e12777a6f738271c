package ro.dalvetec.exml.editor.xmleditor.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The root element read for the association of a schema.
 */
public class RootElementHandlerTest {

  /**
   * The parse stops after the root, whose namespace and mappings are known.
   */
  @Test
  public void testStopsAfterRoot() throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    XMLReader reader = factory.newSAXParser().getXMLReader();
    RootElementHandler handler = new RootElementHandler();
    reader.setContentHandler(handler);
    assertFalse(handler.isStoppedAfterRoot());
    try {
      reader.parse(new InputSource(new StringReader("<x:r xmlns:x='urn:x' a='1'><unclosed></x:r>")));
    } catch (SAXException e) {
      // Expected: the handler stops the parse.
    }
    assertTrue(handler.isStoppedAfterRoot());
    assertEquals("urn:x", handler.getRootNamespace());
    assertEquals("urn:x", handler.getNamespaceMappings().get("x"));
    assertEquals("x", handler.getRootPrefix());
    assertEquals("1", handler.getRootAttributes().getValue("a"));
  }
}
