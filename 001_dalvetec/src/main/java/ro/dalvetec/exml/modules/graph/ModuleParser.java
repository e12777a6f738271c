package ro.dalvetec.exml.modules.graph;

import java.io.IOException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * The module parser.
 */
public class ModuleParser {
  /**
   * Accepts namespace.
   * @param rootNamespace The root namespace.
   * @return The accepts namespace.
   */
  public boolean acceptsNamespace(String rootNamespace) {
    // W6 TODO
    return false;
  }

  /**
   * Create xmlreader.
   * @return The xmlreader.
   */
  public XMLReader createXMLReader() throws SAXNotRecognizedException, SAXNotSupportedException {
    // W6 TODO
    return null;
  }

  /**
   * Configure xmlreader.
   * @param xmlReader The xml reader.
   */
  public void configureXMLReader(XMLReader xmlReader) throws SAXNotRecognizedException, SAXNotSupportedException {
    // W6 TODO
  }

  /**
   * Parse.
   * @param src The src.
   */
  public void parse(ModuleSource src) throws IOException, SAXException {
    // W6 TODO
  }

  /**
   * Handle start element.
   * @param namespaceURI The namespace uri.
   * @param localName The local name.
   * @param qName The q name.
   * @param atts The atts.
   */
  public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    // W6 TODO
  }

  /**
   * Handle end element.
   * @param uri The uri.
   * @param localName The local name.
   * @param qName The q name.
   */
  public void handleEndElement(String uri, String localName, String qName) {
    // W6 TODO
  }

  /**
   * Create module node.
   * @return The module node.
   */
  public ModuleNode createModuleNode() {
    // W6 TODO
    return null;
  }
}
