package ro.dalvetec.ecss.dom.builder;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.DefaultHandler2;

import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.CharacterDataNode;
import ro.dalvetec.ecss.dom.CommentNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.dom.builder.provider.CompositeSpacePolicy;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * Builds the model of a document from the SAX events of its parse. Every element, comment,
 * processing instruction and CDATA section takes a start and an end marker in the content, with
 * the text of an element between its markers; the text of a comment, a processing instruction or
 * a CDATA section is kept on its node. Content parsed for a node of another document (a
 * reference) is built as a document of its own, which the caller copies into that node.
 */
public class DomContentHandler extends DefaultHandler2 {

  /** The marker of the start and the end of a node in the content. */
  private static final char[] MARKER = {'\0'};

  /** The system ID of the document. */
  private final String systemId;
  /** The styles of the document, <code>null</code> when none are computed. */
  private final CssStyleTree styleTree;
  /** The text before the root element, as written, or <code>null</code>. */
  private final String prolog;
  /** How the white spaces are kept. */
  private final SpacePolicy spacePolicy;
  /** The DTD of a document that declares none, or <code>null</code>. */
  private final ExternalDTDInfo externalDTDInfo;
  /** The ETag data of the resource the document comes from. */
  private ETagDataRecord eTagDataRecord;
  /** The error reporter of the parser, which knows the locations of the events. */
  private XMLLocatingErrorReporter errorReporter;

  /** The content the nodes are placed in. */
  private Content content;
  /** The built document. */
  private AuthorDocumentImpl document;
  /** Where the next character goes in the content. */
  private int position;
  /** The open nodes, the innermost first. */
  private final Deque<ContainerNode> openNodes = new ArrayDeque<ContainerNode>();
  /** The start markers of the open nodes, the innermost first. */
  private final Deque<Position> openStarts = new ArrayDeque<Position>();
  /** The start of the text run not yet made a node, -1 for none. */
  private int textStart = -1;
  /** The text of the CDATA section being read, <code>null</code> outside one. */
  private StringBuilder cdata;
  /** <code>true</code> inside the DOCTYPE declaration, whose comments are not content. */
  private boolean inDtd;

  /**
   * Constructor.
   *
   * @param sysID The system ID of the document.
   * @param ruleList The styles of the document, <code>null</code> when none are computed.
   * @param prologSystemId The system ID the DOCTYPE declares, or <code>null</code>.
   * @param prologPosition Where the DOCTYPE declaration stands, or <code>null</code>.
   * @param prolog The text before the root element, as written, or <code>null</code>.
   * @param recordedETagData The ETag data of the resource.
   * @param prologEndPosition Where the XML declaration ends, or <code>null</code>.
   * @param attributesProvider Gives the attributes of the parser.
   * @param returnExpanded <code>true</code> to keep references expanded.
   * @param parentNode The node the content is parsed for, <code>null</code> for a whole document;
   * its document gives the space policy and the DTD.
   * @param spacePolicy How the white spaces are kept.
   * @param computeStyles <code>true</code> when styles are computed for the document.
   * @param parseOnly <code>true</code> when the content is only parsed.
   * @param strict <code>true</code> for strict parsing.
   * @param externalDTDInfo The DTD of a document that declares none, or <code>null</code>.
   * @param finalize <code>true</code> when the build ends the loading of the document.
   */
  public DomContentHandler(String sysID, CssStyleTree ruleList, String prologSystemId,
      int[] prologPosition, String prolog, ETagDataRecord recordedETagData, int[] prologEndPosition,
      XmlAttributesProvider attributesProvider, boolean returnExpanded, ContainerNode parentNode,
      SpacePolicy spacePolicy, boolean computeStyles, boolean parseOnly, boolean strict,
      ExternalDTDInfo externalDTDInfo, boolean finalize) {
    this.systemId = sysID;
    this.styleTree = ruleList;
    this.prolog = prolog;
    this.eTagDataRecord = recordedETagData;
    this.spacePolicy = spacePolicy;
    this.externalDTDInfo = externalDTDInfo;
  }

  /**
   * @return The built document and the ETag data of its resource.
   */
  public BuildResult getBuildResult() {
    final AuthorDocumentImpl built = document;
    final ETagDataRecord etag = eTagDataRecord;
    return new BuildResult() {
      @Override
      public AuthorDocumentImpl getDocument() {
        return built;
      }

      @Override
      public ETagDataRecord getEtagDataRecord() {
        return etag;
      }

      @Override
      public ETagDataRecord getEtagRecord() {
        return etag;
      }
    };
  }

  /**
   * @param eTagDataRecord The ETag data of the resource the document comes from.
   */
  public void setETagDataRecord(ETagDataRecord eTagDataRecord) {
    this.eTagDataRecord = eTagDataRecord;
  }

  /**
   * @param errorReporter The error reporter of the parser, which knows the locations of the events.
   */
  public void setErrorReporter(XMLLocatingErrorReporter errorReporter) {
    this.errorReporter = errorReporter;
  }

  @Override
  public void startDocument() throws SAXException {
    content = new ContentBuffer();
    document = new AuthorDocumentImpl(content, systemId);
    document.setStyleTree(styleTree);
    document.setExternalDTDInfo(externalDTDInfo);
    if (spacePolicy instanceof CompositeSpacePolicy) {
      document.setSpacePolicy((CompositeSpacePolicy) spacePolicy);
    }
    if (prolog != null) {
      document.setProlog(prolog, 0);
    }
    position = 0;
    open(document);
  }

  @Override
  public void endDocument() throws SAXException {
    flushText();
    close();
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts)
      throws SAXException {
    flushText();
    ElementNode element = new ElementNode(qName, localName != null && !localName.isEmpty() ? localName : qName);
    for (int i = 0; i < atts.getLength(); i++) {
      String value = atts.getValue(i);
      boolean specified = !(atts instanceof Attributes2) || ((Attributes2) atts).isSpecified(i);
      element.setAttributeInternal(atts.getQName(i), new AttrValue(value, value, specified));
    }
    openNodes.peek().appendChild(element);
    open(element);
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    flushText();
    close();
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (cdata != null) {
      cdata.append(ch, start, length);
      return;
    }
    if (openNodes.isEmpty() || openNodes.peek() == document) {
      // White space outside the root element is kept by the prolog, not as content.
      return;
    }
    if (textStart == -1) {
      textStart = position;
    }
    insert(ch, start, length);
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    characters(ch, start, length);
  }

  @Override
  public void comment(char[] ch, int start, int length) throws SAXException {
    if (!inDtd) {
      addStaticNode(new CommentNode(new String(ch, start, length)));
    }
  }

  @Override
  public void processingInstruction(String target, String data) throws SAXException {
    addStaticNode(new ProcessingInstructionNode(data == null || data.isEmpty() ? target : target + " " + data));
  }

  @Override
  public void startCDATA() throws SAXException {
    flushText();
    cdata = new StringBuilder();
  }

  @Override
  public void endCDATA() throws SAXException {
    String text = cdata.toString();
    cdata = null;
    addStaticNode(new CharacterDataNode(text));
  }

  @Override
  public void startDTD(String name, String publicId, String systemId) throws SAXException {
    inDtd = true;
    if (document != null) {
      StringBuilder doctype = new StringBuilder("<!DOCTYPE ").append(name);
      if (publicId != null) {
        doctype.append(" PUBLIC \"").append(publicId).append("\" \"").append(systemId).append('"');
      } else if (systemId != null) {
        doctype.append(" SYSTEM \"").append(systemId).append('"');
      }
      document.setDoctype(doctype.append('>').toString());
      document.setDocType(() -> publicId);
    }
  }

  @Override
  public void endDTD() throws SAXException {
    inDtd = false;
  }

  /**
   * Adds a node whose text is kept on the node: its two markers go in the content.
   *
   * @param node The node.
   */
  private void addStaticNode(ContainerNode node) throws SAXException {
    flushText();
    openNodes.peek().appendChild(node);
    open(node);
    close();
  }

  /**
   * Puts the start marker of a node in the content and makes it the innermost open node.
   *
   * @param node The node.
   */
  private void open(ContainerNode node) throws SAXException {
    try {
      insert(MARKER, 0, 1);
      // Made after the marker is in: a position at an offset moves with what is inserted there.
      openStarts.push(content.createPosition(position - 1));
      openNodes.push(node);
    } catch (BadLocationException e) {
      throw new SAXException(e);
    }
  }

  /**
   * Puts the end marker of the innermost open node in the content and sets its offsets.
   */
  private void close() throws SAXException {
    ContainerNode node = openNodes.pop();
    Position start = openStarts.pop();
    int end = position;
    insert(MARKER, 0, 1);
    try {
      node.initialize(content, start.getOffset(), end);
    } catch (BadLocationException e) {
      throw new SAXException(e);
    }
  }

  /**
   * Ends the text run read since the last node: the text stays in the content, between the child
   * nodes of the innermost open node, which holds only container nodes.
   */
  private void flushText() {
    textStart = -1;
  }

  /**
   * Inserts characters at the current position and moves after them.
   */
  private void insert(char[] chars, int start, int length) throws SAXException {
    try {
      content.insertChars(position, chars, start, length);
      position += length;
    } catch (BadLocationException e) {
      throw new SAXException(e);
    }
  }
}
