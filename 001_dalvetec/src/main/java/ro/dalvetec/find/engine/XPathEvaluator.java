package ro.dalvetec.find.engine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.find.text.DocumentText;

/**
 * Evaluates the XPath expression of a find over the searched document: the document is parsed
 * with the positions of its elements, and each node the expression selects becomes the range of
 * the text it stands at ({@link MatchResult}).
 */
public class XPathEvaluator {

  /** The user data key of an element's positions: line and column after its start and end tag. */
  private static final String POSITIONS = "find.positions";

  /** The parsed document, or <code>null</code>. */
  private Document document;

  /** The namespaces the document declares, by prefix (the first declaration of a prefix wins). */
  private final Map<String, String> namespaces = new HashMap<String, String>();

  /**
   * Parses the document.
   *
   * @param source Gives the reader of the current content.
   * @param systemID The system ID of the document.
   * @return <code>true</code> once the document was parsed.
   * @throws Exception When it cannot be parsed.
   */
  public boolean parse(XPathSource.ReaderSource source, String systemID) throws Exception {
    namespaces.clear();
    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    XMLReader reader = factory.newSAXParser().getXMLReader();
    try {
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (Exception e) {
      // Not a Xerces reader: the DTD is read.
    }
    reader.setContentHandler(new DefaultHandler() {
      private Locator locator;
      private Node current = doc;

      @Override
      public void startPrefixMapping(String prefix, String uri) {
        if (prefix.length() > 0 && !namespaces.containsKey(prefix)) {
          namespaces.put(prefix, uri);
        }
      }

      @Override
      public void setDocumentLocator(Locator locator) {
        this.locator = locator;
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        Element e = doc.createElementNS(uri.length() == 0 ? null : uri, qName);
        for (int i = 0; i < atts.getLength(); i++) {
          String ns = atts.getURI(i);
          e.setAttributeNS(ns.length() == 0 ? null : ns, atts.getQName(i), atts.getValue(i));
        }
        e.setUserData(POSITIONS, new int[] {locator.getLineNumber(), locator.getColumnNumber(), -1, -1}, null);
        current.appendChild(e);
        current = e;
      }

      @Override
      public void endElement(String uri, String localName, String qName) {
        int[] pos = (int[]) current.getUserData(POSITIONS);
        pos[2] = locator.getLineNumber();
        pos[3] = locator.getColumnNumber();
        current = current.getParentNode();
      }

      @Override
      public void characters(char[] ch, int start, int length) {
        current.appendChild(doc.createTextNode(new String(ch, start, length)));
      }
    });
    InputSource is = new InputSource(source.getReader());
    is.setSystemId(systemID);
    reader.parse(is);
    document = doc;
    return true;
  }

  /**
   * Evaluates an expression over the parsed document.
   *
   * @param text The text of the document, to turn positions into offsets.
   * @param xpath The expression.
   * @return The ranges of the nodes it selects.
   * @throws XPathExpressionException When the expression is wrong or gives no nodes.
   * @throws BadLocationException When a position is outside the text.
   */
  public Set<MatchResult> evaluate(DocumentText text, String xpath)
      throws XPathExpressionException, BadLocationException {
    Set<MatchResult> result = new LinkedHashSet<MatchResult>();
    if (document == null) {
      return result;
    }
    XPath x = XPathFactory.newDefaultInstance().newXPath();
    // The prefixes of the expression are those the document declares.
    x.setNamespaceContext(new NamespaceContext() {
      @Override
      public String getNamespaceURI(String prefix) {
        String uri = namespaces.get(prefix);
        return uri != null ? uri : XMLConstants.NULL_NS_URI;
      }

      @Override
      public String getPrefix(String namespaceURI) {
        for (Map.Entry<String, String> e : namespaces.entrySet()) {
          if (e.getValue().equals(namespaceURI)) {
            return e.getKey();
          }
        }
        return null;
      }

      @Override
      public Iterator<String> getPrefixes(String namespaceURI) {
        String prefix = getPrefix(namespaceURI);
        return prefix != null ? Collections.singletonList(prefix).iterator()
            : Collections.<String>emptyIterator();
      }
    });
    NodeList nodes = (NodeList) x.evaluate(xpath, document, XPathConstants.NODESET);
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      if (n.getNodeType() == Node.DOCUMENT_NODE) {
        result.add(new MatchResult(0, text.getLength()));
        continue;
      }
      // An attribute stands in the start tag of its element, a text in the content of its element.
      short type = n.getNodeType();
      Node e = type == Node.ATTRIBUTE_NODE ? ((Attr) n).getOwnerElement() : n;
      while (e != null && e.getNodeType() != Node.ELEMENT_NODE) {
        e = e.getParentNode();
      }
      int[] pos = e == null ? null : (int[]) e.getUserData(POSITIONS);
      if (pos != null) {
        int startTagEnd = offset(text, pos[0], pos[1]);
        int endTagEnd = pos[2] == -1 ? startTagEnd : offset(text, pos[2], pos[3]);
        if (type == Node.ATTRIBUTE_NODE) {
          result.add(new MatchResult(tagStart(text, startTagEnd), startTagEnd));
        } else if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
          result.add(new MatchResult(startTagEnd, Math.max(startTagEnd, tagStart(text, endTagEnd))));
        } else {
          result.add(new MatchResult(tagStart(text, startTagEnd), endTagEnd));
        }
      }
    }
    return result;
  }

  /**
   * @param text The document text.
   * @param tagEnd The offset after the '&gt;' of a tag.
   * @return The offset of the '&lt;' that opens the tag.
   */
  private static int tagStart(DocumentText text, int tagEnd) {
    CharSequence before = text.getCharSequence(0, tagEnd);
    int start = tagEnd - 1;
    while (start > 0 && before.charAt(start) != '<') {
      start--;
    }
    return start;
  }

  /**
   * @param text The document text.
   * @param line A line, 1 based.
   * @param column A column, 1 based.
   * @return The offset.
   */
  private static int offset(DocumentText text, int line, int column) throws BadLocationException {
    return Math.min(text.getLength(), text.getLineStartOffset(line) + column - 1);
  }

  /** Forgets the parsed document. */
  public void clear() {
    document = null;
  }

  /** @return The parsed document, or <code>null</code>. */
  public Node getNode() {
    return document;
  }
}
