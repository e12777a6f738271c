package ro.dalvetec.basic.xml.dom;

import java.io.IOException;
import java.io.Reader;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.dom.location.NodeRange;
import ro.dalvetec.basic.xml.dom.location.SyntacticRange;

/**
 * DOM parser that keeps on each element, as user data under {@link NodeRange#LOCATION_DATA}, a
 * {@link NodeRange} with the location of its start and end tags, and on each text, CDATA section,
 * comment and processing instruction one with its own location.
 */
public class LocationDomParser extends DOMParser {
  private static final Logger logger = LoggerFactory.getLogger(LocationDomParser.class.getName());

  /**
   * The locator of the document being parsed.
   */
  private XMLLocator locator;

  /**
   * The line and column where the last markup or text ended.
   */
  private int lastLine = 1;
  private int lastColumn = 1;

  /**
   * Constructor.
   */
  public LocationDomParser() {
    try {
      setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
    } catch (SAXException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Parses a document from a reader.
   *
   * @param reader The reader.
   * @param systemId The system ID of the document.
   * @throws SAXException If the document is not well-formed.
   * @throws IOException If reading fails.
   */
  public void parse(Reader reader, String systemId) throws SAXException, IOException {
    InputSource source = new InputSource(reader);
    source.setSystemId(systemId);
    parse(source);
  }

  @Override
  public void startDocument(XMLLocator locator, String encoding, NamespaceContext namespaceContext,
      Augmentations augs) throws XNIException {
    this.locator = locator;
    lastLine = 1;
    lastColumn = 1;
    super.startDocument(locator, encoding, namespaceContext, augs);
  }

  @Override
  public void startElement(QName element, XMLAttributes attributes, Augmentations augs) throws XNIException {
    super.startElement(element, attributes, augs);
    Node node = currentNode();
    if (node != null && locator != null) {
      NodeRange range = new NodeRange(locator.getExpandedSystemId());
      range.setSyntacticRange(tagRange());
      node.setUserData(NodeRange.LOCATION_DATA, range, null);
    }
    mark();
  }

  @Override
  public void emptyElement(QName element, XMLAttributes attributes, Augmentations augs) throws XNIException {
    startElement(element, attributes, augs);
    endElement(element, augs);
  }

  @Override
  public void endElement(QName element, Augmentations augs) throws XNIException {
    Node node = currentNode();
    if (node != null && locator != null && node.getUserData(NodeRange.LOCATION_DATA) instanceof NodeRange) {
      ((NodeRange) node.getUserData(NodeRange.LOCATION_DATA)).setEndElementSyntacticRange(tagRange());
    }
    super.endElement(element, augs);
    mark();
  }

  @Override
  public void characters(XMLString text, Augmentations augs) throws XNIException {
    super.characters(text, augs);
    locateLastChild();
    boolean whitespace = true;
    for (int i = text.offset; i < text.offset + text.length && whitespace; i++) {
      whitespace = Character.isWhitespace(text.ch[i]);
    }
    if (!whitespace) {
      mark();
    }
  }

  @Override
  public void comment(XMLString text, Augmentations augs) throws XNIException {
    super.comment(text, augs);
    locateLastChild();
    mark();
  }

  @Override
  public void processingInstruction(String target, XMLString data, Augmentations augs) throws XNIException {
    super.processingInstruction(target, data, augs);
    locateLastChild();
    mark();
  }

  /**
   * Keeps the location of the text, comment or processing instruction just added to the element
   * being built: from where the markup before it ended to the locator's position. A text that
   * comes in several parts keeps its start and takes the end of its last part.
   */
  private void locateLastChild() {
    Node parent = currentNode();
    if (parent == null) {
      // Before and after the root: a child of the document.
      parent = fDocument;
    }
    Node child = parent != null ? parent.getLastChild() : null;
    if (child == null || locator == null || child.getNodeType() == Node.ELEMENT_NODE) {
      return;
    }
    Object data = child.getUserData(NodeRange.LOCATION_DATA);
    SyntacticRange range = tagRange();
    if (data instanceof NodeRange && ((NodeRange) data).getSyntacticRange() != null) {
      SyntacticRange first = ((NodeRange) data).getSyntacticRange();
      ((NodeRange) data).setSyntacticRange(new SyntacticRange(first.getStartLine(), first.getStartColumn(),
          range.getEndLine(), range.getEndColumn(), first.getStartLineExtended(), first.getStartColumnExtended()));
    } else {
      NodeRange location = new NodeRange(locator.getExpandedSystemId());
      location.setSyntacticRange(range);
      child.setUserData(NodeRange.LOCATION_DATA, location, null);
    }
  }

  /**
   * @return The range of the tag that ends at the locator's position: it starts where the markup
   *         or the text before it ended (the whitespace between them included).
   */
  private SyntacticRange tagRange() {
    int endLine = locator.getLineNumber();
    int endColumn = locator.getColumnNumber();
    return new SyntacticRange(lastLine, lastColumn, endLine, endColumn, lastLine, lastColumn);
  }

  /**
   * Remembers the locator's position as the end of the last markup.
   */
  private void mark() {
    if (locator != null) {
      lastLine = locator.getLineNumber();
      lastColumn = locator.getColumnNumber();
    }
  }

  /**
   * @return The element being built, or <code>null</code>.
   */
  private Node currentNode() {
    try {
      return (Node) getProperty("http://apache.org/xml/properties/dom/current-element-node");
    } catch (SAXException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }
}
