/*
 * Provides a JAXP DocumentBuilderFactory that hands out Xerces document builders whose external
 * entities are resolved through a catalog entity resolver. Settings such as namespace awareness,
 * validation or attributes are passed to a wrapped Xerces factory, so they must be made before
 * newDocumentBuilder to affect the builder it returns. The catalog resolver factory maps the
 * DocumentBuilderFactory service name to this class in the context class loader it installs while
 * rebuilding the catalog resolver.
 */
package ro.dalvetec.xml.catalogresolver;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.NotImplementedMethodException;

/**
 * Implements the DocumentBuilderFactory specification but using the CatalogResolver to load the XML
 * entities.
 */
@SkipObfuscate
public class OasisDocumentBuilderFactory extends DocumentBuilderFactory {

  /**
   * the original factory we are wrapping
   */
  private DocumentBuilderFactory documentBuilderFactory;

  /**
   * Constructs a new OasisDocumentBuilderFactory
   */
  public OasisDocumentBuilderFactory() {
    // The wrapped factory is the Xerces implementation created directly, rather than looked up
    // through the JAXP service mechanism, which can point back at this class.
    super();
    documentBuilderFactory = new DocumentBuilderFactoryImpl();
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#newDocumentBuilder()
   */
  public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
    // Each call creates a new builder from the wrapped factory's current settings and gives it its
    // own CatalogEntityResolver; a caller can still replace that resolver by calling
    // setEntityResolver on the returned builder.
    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    documentBuilder.setEntityResolver(new CatalogEntityResolver());
    return documentBuilder;
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#getAttribute(String)
   */
  public Object getAttribute(String name) throws IllegalArgumentException {
    // Attributes live on the wrapped factory, and unknown names fail there with
    // IllegalArgumentException.
    return documentBuilderFactory.getAttribute(name);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setAttribute(String, Object)
   */
  public void setAttribute(String name, Object value) throws IllegalArgumentException {
    documentBuilderFactory.setAttribute(name, value);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#isCoalescing()
   */
  public boolean isCoalescing() {
    // Each getter reports the wrapped factory's flag, so it matches what the next
    // newDocumentBuilder call will use.
    return documentBuilderFactory.isCoalescing();
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#isExpandEntityReferences()
   */
  public boolean isExpandEntityReferences() {
    return documentBuilderFactory.isExpandEntityReferences();
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#isIgnoringComments()
   */
  public boolean isIgnoringComments() {
    return documentBuilderFactory.isIgnoringComments();
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#isIgnoringElementContentWhitespace()
   */
  public boolean isIgnoringElementContentWhitespace() {
    return documentBuilderFactory.isIgnoringElementContentWhitespace();
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#isNamespaceAware()
   */
  public boolean isNamespaceAware() {
    return documentBuilderFactory.isNamespaceAware();
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#isValidating()
   */
  public boolean isValidating() {
    return documentBuilderFactory.isValidating();
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setCoalescing(boolean)
   */
  public void setCoalescing(boolean coalescing) {
    // Each setter changes only the wrapped factory and affects builders created after the call,
    // not ones already returned.
    documentBuilderFactory.setCoalescing(coalescing);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setExpandEntityReferences(boolean)
   */
  public void setExpandEntityReferences(boolean flag) {
    documentBuilderFactory.setExpandEntityReferences(flag);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setIgnoringComments(boolean)
   */
  public void setIgnoringComments(boolean ignoringComments) {
    documentBuilderFactory.setIgnoringComments(ignoringComments);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setNamespaceAware(boolean)
   */
  public void setNamespaceAware(boolean namespaceAware) {
    // Namespace awareness and validation set here reach the Xerces builder, and the catalog entity
    // resolver is attached whatever their values.
    documentBuilderFactory.setNamespaceAware(namespaceAware);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setIgnoringElementContentWhitespace(boolean)
   */
  public void setIgnoringElementContentWhitespace(boolean whitespace) {
    documentBuilderFactory.setIgnoringElementContentWhitespace(whitespace);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setValidating(boolean)
   */
  public void setValidating(boolean validating) {
    documentBuilderFactory.setValidating(validating);
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#getFeature(String)
   */
  public boolean getFeature(String name) throws ParserConfigurationException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see javax.xml.parsers.DocumentBuilderFactory#setFeature(String, boolean)
   */
  public void setFeature(String name, boolean value) throws ParserConfigurationException {
    throw new NotImplementedMethodException("Not implemented");
  }
}
