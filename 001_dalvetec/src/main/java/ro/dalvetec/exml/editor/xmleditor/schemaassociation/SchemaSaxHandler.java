package ro.dalvetec.exml.editor.xmleditor.schemaassociation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Reads the root element of a document: its name, prefix, attributes, the namespaces declared on
 * it and where it ends. The parse is stopped with a {@link SAXException} once the root start tag
 * is read; {@link #hasRootElement()} then tells that the stop is intended.
 */
public class SchemaSaxHandler extends DefaultHandler {

  /**
   * The locator given by the parser.
   */
  private Locator locator;

  /**
   * The position of the parser at the end of the root start tag.
   */
  private Locator rootLocator;

  /**
   * The namespaces declared on the root, by prefix (the empty prefix for the default namespace),
   * in their order.
   */
  private final Map<String, String> namespaces = new LinkedHashMap<>();

  /**
   * The attributes of the root.
   */
  private Attributes rootAttributes;

  /**
   * The local name of the root.
   */
  private String rootName;

  /**
   * The prefix of the root, empty if it has none.
   */
  private String rootPrefix;

  /**
   * The namespace of the root, empty if it has none.
   */
  private String rootNamespace;

  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) {
    if (rootName == null) {
      namespaces.put(prefix == null ? "" : prefix, uri);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    if (rootName != null) {
      return;
    }
    int colon = qName == null ? -1 : qName.indexOf(':');
    rootPrefix = colon == -1 ? "" : qName.substring(0, colon);
    rootName = localName != null && !localName.isEmpty() ? localName
        : colon == -1 ? qName : qName.substring(colon + 1);
    rootAttributes = new AttributesImpl(attributes);
    rootNamespace = uri == null ? "" : uri;
    // The parser reports neither the namespace declarations as attributes nor the mappings when it
    // is not namespace aware: take them from the attributes then.
    for (int i = 0; i < attributes.getLength(); i++) {
      String name = attributes.getQName(i);
      if ("xmlns".equals(name)) {
        namespaces.putIfAbsent("", attributes.getValue(i));
      } else if (name != null && name.startsWith("xmlns:")) {
        namespaces.putIfAbsent(name.substring("xmlns:".length()), attributes.getValue(i));
      }
    }
    if (rootNamespace.isEmpty() && namespaces.get(rootPrefix) != null) {
      // A parser that is not namespace aware gives no URI.
      rootNamespace = namespaces.get(rootPrefix);
    }
    rootLocator = locator == null ? null : new LocatorImpl(locator);
    throw new SAXException("The root element was read.");
  }

  /**
   * @return The default namespace declared on the root, <code>null</code> if there is none.
   */
  public String getDefaultNamespace() {
    return namespaces.get("");
  }

  /**
   * @return The position at the end of the root start tag, <code>null</code> before the root is
   *         read or when the parser gives no locator.
   */
  public Locator getLocator() {
    return rootLocator;
  }

  /**
   * @return The namespaces declared on the root, by prefix (the empty prefix for the default
   *         namespace).
   */
  public Map<String, String> getNamespaces() {
    return namespaces;
  }

  /**
   * @return The attributes of the root, <code>null</code> before the root is read.
   */
  public Attributes getRootAttributes() {
    return rootAttributes;
  }

  /**
   * @return The local name of the root, <code>null</code> before the root is read.
   */
  public String getRootName() {
    return rootName;
  }

  /**
   * @return The prefix of the root, empty if it has none, <code>null</code> before the root is
   *         read.
   */
  public String getRootPrefix() {
    return rootPrefix;
  }

  /**
   * @return The namespace of the root, empty if it has none, <code>null</code> before the root is
   *         read.
   */
  public String getRootNamespace() {
    return rootNamespace;
  }

  /**
   * @return <code>true</code> once the root start tag was read.
   */
  public boolean hasRootElement() {
    return rootName != null;
  }
}
