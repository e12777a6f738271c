package ro.dalvetec.contentcompletion.xml.schema;

import javax.xml.XMLConstants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Content handler for XML Schema <code>xs:documentation</code> fragments.
 */
public class XsdDocumentationHandler extends AnnotationContentHandler {
  /**
   * Element nesting while parsing.
   */
  private int elementDepth = 0;

  /**
   * Constructor.
   *
   * @param plain <code>true</code> if plain text only.
   * @param baseUri Base URI for resolving relative links.
   */
  public XsdDocumentationHandler(boolean plain, String baseUri) {
    super(plain, baseUri);
  }

  @Override
  public void startElement(String namespaceUri, String localName, String qName, Attributes atts)
      throws SAXException {
    // The depth is incremented first, so the root is 1 and its direct children are 2.
    elementDepth++;
    // The superclass runs before openContext, so the documentation element itself is seen at depth
    // 0 and is neither serialized nor rendered. Only its content is.
    super.startElement(namespaceUri, localName, qName, atts);
    if (isDocumentationElement(namespaceUri, localName, qName)) {
      // Open context for documentation element.
      openContext(atts.getValue("xml:lang"));
    }
  }

  /**
   * Check if this is the documentation element.
   *
   * @param namespaceUri The namespace URI.
   * @param localName (Non-namespace aware) local name.
   * @param qName The qualified name.
   *
   * @return <code>true</code> if it is an <code>xs:documentation</code> element
   */
  private boolean isDocumentationElement(String namespaceUri, String localName, String qName) {
    boolean isDocEl = false;
    // A namespace-aware match is accepted at any depth. Without namespaces, only a "documentation"
    // child of the root is accepted.
    if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespaceUri)
        && "documentation".equals(localName)) {
      isDocEl = true;
    } else if ("".equals(localName) && "documentation".equals(BasicXmlUtil.getLocalName(qName))
        && elementDepth == 2) {
      // A non-namespace aware parser - accept only a documentation element under the root
      isDocEl = true;
    }

    return isDocEl;
  }

  @Override
  public void endElement(String namespaceUri, String localName, String qName) throws SAXException {
    // Closing before the superclass call keeps the documentation end tag out of the fragment.
    // elementDepth still matches its value at start, so the depth-2 check agrees.
    if (isDocumentationElement(namespaceUri, localName, qName)) {
      closeContext();
    }
    super.endElement(namespaceUri, localName, qName);
    elementDepth--;
  }
}
