package ro.dalvetec.ecss.dom.builder;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.DefaultHandler2;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.UnescapeParseException;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.ecss.changetracking.TrackedChangeHighlight;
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
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.highlights.HighlightConstants;

/**
 * Builds the model of a document from the SAX events of its parse. Every element, comment,
 * processing instruction and CDATA section takes a start and an end marker in the content, with
 * the text of an element between its markers; the text of a comment, a processing instruction or
 * a CDATA section is kept on its node. Content parsed for a node of another document (a
 * reference) is built as a document of its own, which the caller copies into that node.
 * The markers of the tracked changes (an <code>oxy_insert_start</code>/<code>oxy_insert_end</code>
 * pair around inserted content, an <code>oxy_delete</code> holding the deleted content) become
 * the tracked changes of the document, the deleted content back in place.
 */
public class DomContentHandler extends DefaultHandler2 {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(DomContentHandler.class.getName());

  /** A pseudo-attribute of the data of a processing instruction. */
  private static final Pattern PSEUDO_ATTRIBUTE = Pattern.compile("([^\\s=]+)\\s*=\\s*\"([^\"]*)\"");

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
  /** The starts of the tracked insertions read and not yet ended, the innermost first. */
  private final Deque<Integer> insertionStarts = new ArrayDeque<Integer>();
  /** The properties of the tracked insertions read and not yet ended, the innermost first. */
  private final Deque<LinkedHashMap<String, String>> insertionProperties =
      new ArrayDeque<LinkedHashMap<String, String>>();
  /** The tracked changes read, given to the document when it ends. */
  private final List<TrackedChangeHighlight> changes = new ArrayList<TrackedChangeHighlight>();
  /** The starts of the comments read and not yet ended, in the order they were read. */
  private final List<Integer> commentStarts = new ArrayList<Integer>();
  /** The properties of the comments read and not yet ended, in the order they were read. */
  private final List<LinkedHashMap<String, String>> commentProperties =
      new ArrayList<LinkedHashMap<String, String>>();
  /**
   * The comments read (their start, end included, and properties), given to the document when it
   * ends.
   */
  private final List<Object[]> comments = new ArrayList<Object[]>();
  /** Skips the wrapper element of deleted content parsed back into this document. */
  private int wrapperDepth = -1;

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
    for (TrackedChangeHighlight change : changes) {
      document.getLayoutContext().getTrackChanges().insertChange(change, false);
    }
    for (Object[] comment : comments) {
      try {
        @SuppressWarnings("unchecked")
        LinkedHashMap<String, String> properties = (LinkedHashMap<String, String>) comment[2];
        document.getLayoutContext().getComments().addPersistentHighlight(
            content.createPosition((Integer) comment[0]), content.createPosition((Integer) comment[1]),
            PersistentHighlightType.COMMENT, properties, true);
      } catch (BadLocationException e) {
        throw new SAXException(e);
      }
    }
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
    if (HighlightConstants.INSERT_START.equals(target)) {
      flushText();
      insertionStarts.push(position);
      insertionProperties.push(readPseudoAttributes(data));
      return;
    }
    if (HighlightConstants.INSERT_END.equals(target) && !insertionStarts.isEmpty()) {
      flushText();
      addChange(PersistentHighlightType.CHANGE_INSERT, insertionStarts.pop(), insertionProperties.pop());
      return;
    }
    if (HighlightConstants.COMMENT_START.equals(target)) {
      flushText();
      commentStarts.add(position);
      commentProperties.add(readPseudoAttributes(data));
      return;
    }
    if (HighlightConstants.COMMENT_END.equals(target) && !commentStarts.isEmpty()) {
      flushText();
      endComment(readPseudoAttributes(data).get("mid"));
      return;
    }
    if (HighlightConstants.DELETE.equals(target)) {
      flushText();
      LinkedHashMap<String, String> properties = readPseudoAttributes(data);
      String deleted = properties.remove(HighlightConstants.CONTENT);
      int start = position;
      restoreDeleted(deleted);
      addChange(PersistentHighlightType.CHANGE_DELETE, start, properties);
      return;
    }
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
   * Ends a comment read: the one whose start marker has the marker ID of the end marker, else the
   * last one started. It covers the content read since its start, when there is some.
   *
   * @param markerId The marker ID of the end marker, <code>null</code> for none.
   */
  private void endComment(String markerId) {
    int index = commentStarts.size() - 1;
    if (markerId != null) {
      for (int i = 0; i < commentProperties.size(); i++) {
        if (markerId.equals(commentProperties.get(i).get("mid"))) {
          index = i;
        }
      }
    }
    int start = commentStarts.remove(index);
    LinkedHashMap<String, String> properties = commentProperties.remove(index);
    // The marker ID only pairs the markers in the text.
    properties.remove("mid");
    if (position > start) {
      comments.add(new Object[] {start, position - 1, properties});
    }
  }

  /**
   * Keeps a tracked change over the content read since a start offset, when there is some.
   *
   * @param type The type of the change.
   * @param start The start offset.
   * @param properties The properties of the change.
   */
  private void addChange(PersistentHighlightType type, int start,
      LinkedHashMap<String, String> properties) throws SAXException {
    if (position > start) {
      TrackedChangeHighlight change = new TrackedChangeHighlight(type, properties);
      try {
        change.setStartPosition(content.createPosition(start));
        change.setEndPosition(content.createPosition(position - 1));
      } catch (BadLocationException e) {
        throw new SAXException(e);
      }
      changes.add(change);
    }
  }

  /**
   * Puts the deleted content of a change marker back in the document: text as it is, markup
   * parsed as the content of the innermost open node.
   *
   * @param deleted The deleted content, unescaped; <code>null</code> for none.
   */
  private void restoreDeleted(String deleted) throws SAXException {
    if (deleted == null || deleted.isEmpty()) {
      return;
    }
    if (deleted.indexOf('<') == -1 && deleted.indexOf('&') == -1) {
      characters(deleted.toCharArray(), 0, deleted.length());
      return;
    }
    int depth = wrapperDepth;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      wrapperDepth = 0;
      factory.newSAXParser().parse(new InputSource(new StringReader("<w>" + deleted + "</w>")),
          new DefaultHandler2() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts)
                throws SAXException {
              if (wrapperDepth++ > 0) {
                DomContentHandler.this.startElement(uri, localName, qName, atts);
              }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
              if (--wrapperDepth > 0) {
                DomContentHandler.this.endElement(uri, localName, qName);
              }
            }

            @Override
            public void characters(char[] ch, int start, int length) throws SAXException {
              DomContentHandler.this.characters(ch, start, length);
            }

            @Override
            public void processingInstruction(String target, String data) throws SAXException {
              DomContentHandler.this.processingInstruction(target, data);
            }
          });
    } catch (Exception e) {
      logger.warn("Cannot restore the deleted content of a tracked change: " + e.getMessage(), e);
    } finally {
      wrapperDepth = depth;
    }
  }

  /**
   * Reads the pseudo-attributes of the data of a change marker, their values unescaped.
   *
   * @param data The data of the processing instruction.
   * @return The names and values, in the order they are written.
   */
  private static LinkedHashMap<String, String> readPseudoAttributes(String data) {
    LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
    if (data != null) {
      Matcher matcher = PSEUDO_ATTRIBUTE.matcher(data);
      while (matcher.find()) {
        String value = matcher.group(2);
        try {
          value = BasicXmlUtil.unescape(value);
        } catch (UnescapeParseException e) {
          logger.debug(e.getMessage(), e);
        }
        attributes.put(matcher.group(1), value);
      }
    }
    return attributes;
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
