package ro.dalvetec.exml.editor.xsdeditor;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the namespaces of a schema from its root element, without reading the rest of it.
 */
public final class XsdNamespaceReader {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XsdNamespaceReader.class.getName());

  /**
   * Stops the parse at the root element.
   */
  private static final class RootReached extends SAXException {
    /**
     * The target namespace and the default namespace.
     */
    private final String[] namespaces;

    /**
     * Constructor.
     *
     * @param namespaces The target namespace and the default namespace.
     */
    RootReached(String[] namespaces) {
      super("Root reached");
      this.namespaces = namespaces;
    }
  }

  /**
   * Static methods only.
   */
  private XsdNamespaceReader() {
  }

  /**
   * @param schemaSystemId The system ID of the schema.
   * @param resolver Resolves the entities of the schema, or <code>null</code>.
   * @return The target namespace of the schema and its default namespace; <code>null</code> for
   * each that is not declared or when the schema cannot be read.
   */
  public static String[] readNamespaces(String schemaSystemId, EntityResolver resolver) {
    String[] namespaces = new String[2];
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XMLReader reader = factory.newSAXParser().getXMLReader();
      if (resolver != null) {
        reader.setEntityResolver(resolver);
      }
      reader.setContentHandler(new DefaultHandler() {
        private String defaultNamespace;

        @Override
        public void startPrefixMapping(String prefix, String uri) {
          if (prefix == null || prefix.isEmpty()) {
            defaultNamespace = uri;
          }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
          throw new RootReached(new String[] {attributes.getValue("targetNamespace"), defaultNamespace});
        }
      });
      reader.parse(new InputSource(schemaSystemId));
    } catch (RootReached root) {
      namespaces = root.namespaces;
    } catch (SAXException | IOException | ParserConfigurationException e) {
      logger.debug(e.getMessage(), e);
    }
    return namespaces;
  }
}
