package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.layout.DocumentLayoutSettings;

/**
 * Finds the element of an author document that a problem reported on the document's XML (by line
 * and column) stands on: the document is written as XML once, and each of its tags is matched,
 * in document order, with the element it belongs to. A problem goes to the element of the first
 * tag that ends at or after its position (validators report problems at the end of a tag).
 */
public class DPINodeRangeBuilder {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(DPINodeRangeBuilder.class.getName());

  /** The author document impl. */
  private AuthorDocumentImpl authorDocumentImpl;

  /** The list. */
  private List<DocumentPositionedInfo> list;

  /** The document layout settings. */
  private DocumentLayoutSettings documentLayoutSettings;

  /** The line and column where each tag of the XML ends, in document order; <code>null</code> before the first use. */
  private List<int[]> tagEnds;

  /** The element of each tag. */
  private List<ElementNode> tagElements;

  /**
   * Constructor.
   */
  public DPINodeRangeBuilder(AuthorDocumentImpl authorDocumentImpl, List<DocumentPositionedInfo> list, DocumentLayoutSettings documentLayoutSettings) {
    this.authorDocumentImpl = authorDocumentImpl;
    this.list = list;
    this.documentLayoutSettings = documentLayoutSettings;
  }

  /**
   * Close.
   *
   * @throws IOException When the resources of the builder cannot be released.
   */
  public void close() throws IOException {
    tagEnds = null;
    tagElements = null;
  }

  /**
   * Gets the interval.
   *
   * @param documentPositionedInfo A problem reported on the document's XML.
   * @return The start and end offset (included) of the element it stands on, <code>null</code>
   * when none is found.
   */
  public int[] getInterval(DocumentPositionedInfo documentPositionedInfo) {
    ElementNode element = findElement(documentPositionedInfo);
    return element == null ? null : new int[] {element.getStartOffset(), element.getEndOffset()};
  }

  /**
   * Gets the nodes.
   *
   * @param documentPositionedInfo A problem reported on the document's XML.
   * @return The element it stands on and its ancestor elements, the root first; empty when none
   * is found.
   */
  public Object[] getNodes(DocumentPositionedInfo documentPositionedInfo) {
    List<AuthorNode> path = new ArrayList<>();
    for (AuthorNode node = findElement(documentPositionedInfo); node instanceof ElementNode; node = node.getParent()) {
      path.add(0, node);
    }
    return path.toArray();
  }

  /**
   * @return The element of the first tag that ends at or after the problem's position.
   */
  private ElementNode findElement(DocumentPositionedInfo dpi) {
    if (dpi == null || dpi.getLine() < 0) {
      return null;
    }
    if (tagEnds == null) {
      readTags();
    }
    for (int i = 0; i < tagEnds.size(); i++) {
      int[] end = tagEnds.get(i);
      if (end[0] > dpi.getLine() || (end[0] == dpi.getLine() && end[1] >= dpi.getColumn())) {
        return tagElements.get(i);
      }
    }
    return null;
  }

  /**
   * Writes the document as XML and reads where each of its tags ends.
   */
  private void readTags() {
    tagEnds = new ArrayList<>();
    tagElements = new ArrayList<>();
    List<ElementNode> elements = new ArrayList<>();
    collectElements(authorDocumentImpl, elements);
    try {
      StringWriter xml = new StringWriter();
      try (Reader reader = AuthorSerializerUtil.createReader(authorDocumentImpl, 2, 80, false, false, false)) {
        reader.transferTo(xml);
      }
      SAXParserFactory factory = SAXParserFactory.newInstance();
      try {
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
      // The indexes of the open elements; an element's index is its rank in document order.
      List<Integer> open = new ArrayList<>();
      int[] started = {0};
      factory.newSAXParser().parse(new InputSource(new StringReader(xml.toString())), new DefaultHandler() {
        private Locator locator;

        @Override
        public void setDocumentLocator(Locator locator) {
          this.locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
          int index = started[0]++;
          open.add(index);
          tagEnds.add(new int[] {locator.getLineNumber(), locator.getColumnNumber()});
          tagElements.add(index < elements.size() ? elements.get(index) : null);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
          int index = open.remove(open.size() - 1);
          tagEnds.add(new int[] {locator.getLineNumber(), locator.getColumnNumber()});
          tagElements.add(index < elements.size() ? elements.get(index) : null);
        }
      });
    } catch (Exception e) {
      logger.warn("Cannot locate the problems in the document: " + e.getMessage(), e);
    }
  }

  /**
   * Collects the elements under a node, in document order.
   */
  private static void collectElements(ContainerNode node, List<ElementNode> elements) {
    for (AuthorNode child : node.getContentNodes()) {
      if (child instanceof ElementNode) {
        elements.add((ElementNode) child);
      }
      if (child instanceof ContainerNode) {
        collectElements((ContainerNode) child, elements);
      }
    }
  }
}
