package org.apache.xerces.impl.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.parsers.SAXParser;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The reporter set on a parser finds where the attributes of the reported start tag stand.
 */
public class XMLLocatingErrorReporterTest {

  /**
   * Attribute values are located by line and column, across lines and with '&gt;' in a value;
   * an attribute the tag lacks is not found.
   */
  @Test
  public void testAttributePositions() throws Exception {
    File file = File.createTempFile("located", ".xml");
    file.deleteOnExit();
    Files.write(file.toPath(), "<?xml version=\"1.0\"?>\n<a x='1'\n  y=\"2>\">\n<b/></a>".getBytes(StandardCharsets.UTF_8));

    SAXParser parser = new SAXParser();
    String property = "http://apache.org/xml/properties/internal/error-reporter";
    final XMLLocatingErrorReporter reporter =
        new XMLLocatingErrorReporter((XMLErrorReporter) parser.getProperty(property));
    parser.setProperty(property, reporter);
    final List<AttributeLocator> found = new ArrayList<AttributeLocator>();
    parser.setContentHandler(new DefaultHandler() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        found.add(reporter.getAttributeWithName("y"));
        found.add(reporter.getAttributeWithName("x"));
      }
    });
    parser.parse(file.toURI().toString());

    AttributeLocator y = found.get(0);
    assertEquals("2>", y.getValue());
    assertEquals(3, y.getNameStartLine());
    assertEquals(3, y.getNameStartColumn());
    assertEquals(3, y.getValueStartLine());
    assertEquals(5, y.getValueStartColumn());
    assertEquals(9, y.getValueEndColumn());
    AttributeLocator x = found.get(1);
    assertEquals("1", x.getValue());
    assertEquals(2, x.getValueStartLine());
    assertEquals(6, x.getValueStartColumn());
    assertNull(found.get(2));
  }
}
