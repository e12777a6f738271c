package ro.dalvetec.exml.modules.graph;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.validate.errors.CollectingErrorHandler;

/**
 * Builds a module node by reading a resource with SAX: subclasses say which root namespaces they
 * accept, register the references they find in the elements, and build the node.
 */
public abstract class ModuleParser extends DefaultHandler implements ModuleFactory {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ModuleParser.class.getName());
  /** The resource being parsed. */
  protected ModuleSource moduleSource;
  /** The references found so far, each once. */
  protected Collection<Connection2> connections = new LinkedHashSet<>();
  /** The position of the parser in the document. */
  protected Locator documentLocator;
  /** The positions of the attributes of the current element, or <code>null</code>. */
  protected XMLLocatingErrorReporter elementLocator;
  /** Resolves the references, or <code>null</code>. */
  private URIResolver uriResolver;
  /** <code>true</code> once the root element was seen. */
  private boolean rootSeen;

  /** Thrown to stop reading a resource whose root namespace is not accepted. */
  private static final class RootNotAccepted extends SAXException {
    /** Serial version. */
    private static final long serialVersionUID = 1L;
  }

  @Override
  public ModuleNode createNode(ModuleSource source, ModuleOptions options) throws ModuleException {
    moduleSource = source;
    connections = new LinkedHashSet<>();
    rootSeen = false;
    try {
      parse(source);
    } catch (RootNotAccepted e) {
      logger.debug("Root not accepted: {}", source.getSystemId());
    } catch (IOException | SAXException e) {
      throw new ModuleException(e.getMessage());
    }
    return createModuleNode();
  }

  @Override
  public void setURIResolver(URIResolver resolver) {
    this.uriResolver = resolver;
  }

  /**
   * @param rootNamespace The namespace of the root element, "" for none.
   * @return <code>true</code> to read the resource; all are read by default.
   */
  protected boolean acceptsNamespace(String rootNamespace) {
    return true;
  }

  /**
   * @return A namespace aware reader.
   * @throws SAXNotRecognizedException If a feature is not known.
   * @throws SAXNotSupportedException If a feature is not supported.
   */
  protected XMLReader createXMLReader() throws SAXNotRecognizedException, SAXNotSupportedException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newSAXParser().getXMLReader();
    } catch (ParserConfigurationException | SAXException e) {
      throw new SAXNotSupportedException(e.getMessage());
    }
  }

  /**
   * Sets up the reader: namespaces on, no validation, and the attribute positions taken from its
   * error reporter when it has one.
   *
   * @param xmlReader The reader.
   * @throws SAXNotRecognizedException If a feature is not known.
   * @throws SAXNotSupportedException If a feature is not supported.
   */
  protected void configureXMLReader(XMLReader xmlReader) throws SAXNotRecognizedException, SAXNotSupportedException {
    xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
    xmlReader.setFeature("http://xml.org/sax/features/validation", false);
    if (xmlReader.getClass().getName().startsWith("org.apache.xerces.")) {
      elementLocator = new CollectingErrorHandler(new ArrayList<>(), null, xmlReader).getLocatingReporter();
    }
  }

  /**
   * Reads a resource.
   *
   * @param src The resource.
   * @throws IOException If it cannot be read.
   * @throws SAXException If it is not well-formed.
   */
  protected void parse(ModuleSource src) throws IOException, SAXException {
    XMLReader reader = createXMLReader();
    configureXMLReader(reader);
    reader.setContentHandler(this);
    reader.setErrorHandler(this);
    reader.parse(new InputSource(src.getSystemId()));
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    this.documentLocator = locator;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
    if (!rootSeen) {
      rootSeen = true;
      if (!acceptsNamespace(uri != null ? uri : "")) {
        throw new RootNotAccepted();
      }
    }
    handleStartElement(uri, localName, qName, atts);
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    handleEndElement(uri, localName, qName);
  }

  /**
   * Looks for references in an element.
   *
   * @param namespaceURI The namespace of the element.
   * @param localName Its local name.
   * @param qName Its qualified name.
   * @param atts Its attributes.
   * @throws SAXException To stop the parse.
   */
  public abstract void handleStartElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException;

  /**
   * An element ends; nothing to do by default.
   *
   * @param uri The namespace of the element.
   * @param localName Its local name.
   * @param qName Its qualified name.
   */
  protected void handleEndElement(String uri, String localName, String qName) {
    // Most modules need only the start tags.
  }

  /**
   * @return The node built from what was read, or <code>null</code> if the resource was not
   * accepted.
   */
  protected abstract ModuleNode createModuleNode();

  /**
   * Registers a reference found at the current position.
   *
   * @param reference The reference as written, relative to the resource.
   * @param connectionType The connection type.
   * @param targetType The module type of the referenced resource, <code>null</code> to detect it.
   * @return The connection, or <code>null</code> if the reference cannot be resolved.
   */
  protected Connection2 registerConnection(String reference, int connectionType, ModuleType targetType) {
    String systemId = resolve(reference);
    if (systemId == null) {
      return null;
    }
    Connection2 connection = new Connection2(systemId, connectionType, targetType);
    for (Connection2 existing : connections) {
      if (existing.equals(connection)) {
        connection = existing;
        break;
      }
    }
    connections.add(connection);
    int line = documentLocator != null ? documentLocator.getLineNumber() : -1;
    int column = documentLocator != null ? documentLocator.getColumnNumber() : -1;
    connection.addLocation(line, column, -1, -1, null, false);
    return connection;
  }

  /**
   * @param reference A reference, relative to the resource.
   * @return Its absolute system ID without fragment, or <code>null</code>.
   */
  protected String resolve(String reference) {
    if (reference == null || reference.trim().isEmpty()) {
      return null;
    }
    String base = moduleSource != null ? moduleSource.getSystemId() : null;
    try {
      if (uriResolver != null) {
        Source resolved = uriResolver.resolve(reference.trim(), base);
        if (resolved != null && resolved.getSystemId() != null) {
          return stripFragment(resolved.getSystemId());
        }
      }
      URL url = base != null ? new URL(new URL(base), reference.trim()) : new URL(reference.trim());
      return stripFragment(url.toExternalForm());
    } catch (MalformedURLException | TransformerException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param systemId A system ID.
   * @return It without its fragment.
   */
  private static String stripFragment(String systemId) {
    int hash = systemId.indexOf('#');
    return hash >= 0 ? systemId.substring(0, hash) : systemId;
  }

  /**
   * @return The connections found, as an array.
   */
  protected Connection2[] getConnectionsArray() {
    return connections.toArray(new Connection2[0]);
  }
}
