package ro.dalvetec.contentcompletion.xml.schema;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.parser.simple.SimpleXmlParser;
import ro.dalvetec.document.TextUtil;

/**
 * Content handler for XML Schema annotations and/or WSDL documentation.
 */
public abstract class AnnotationContentHandler implements ContentHandler {
  /**
   * Root element.
   */
  private static final String ROOT_ELEMENT = "FAKE__ROOT";

  /**
   * Logger for logging.
   */
  private static final Logger LOG = 
      LoggerFactory.getLogger(AnnotationContentHandler.class.getName());

  /**
   * Plain text contents.
   */
  protected StringBuilder text;
  
  /**
   * Fragment of plain text.
   */
  private StringBuilder pendingText;
  

  /**
   * Keep track of element frames.
   */
  protected Stack<ElementFrame> elements = new Stack<ElementFrame>();

  /**
   * Serializer used for HTML.
   */
  protected XMLSerializer serializer = null;
  /**
   * This is replaced, together with the serializer, each time an outermost context opens. The
   * serializer stays null until the first openContext, and every non-plain serializer call relies
   * on that having happened.
   */
  private StringWriter output = new StringWriter();

  /**
   * Are we just generating plain text?
   */
  protected boolean plain = false;

  /**
   * Was HTML found?
   */
  private boolean htmlFound = false;

  /**
   * Nesting depth of the open document contexts.
   */
  protected short depth = 0;

  /**
   * The label provided for serialized HTML fragments.
   */
  private String contextLabel;

  /**
   * Determine if this is the first context, so that we don't include empty lines before the first
   * paragraph.
   */
  private boolean firstContext = true;

  /**
   * Base URI (may be null).
   */
  private String baseUri;

  /**
   * Serialize documentation/annotation* fragments so that we use a simple parser after that.
   */
  private List<String> serializedDocs = new ArrayList<String>();

  /**
   * Languages of the fragments.
   */
  private final List<String> docLanguages = new ArrayList<String>();

  /**
   * Element frame for holding namespace and local name.
   */
  public static class ElementFrame {
    /**
     * @param localName Local name.
     * @param namespaceUri Namespace URI.
     */
    public ElementFrame(String localName, String namespaceUri) {
      // itemCount is used only on "ol" frames, where it numbers their "li" children.
      this.localName = localName;
      this.namespaceUri = namespaceUri;
    }

    /** Local name. */
    public final String localName;
    /** Namespace URI. */
    public final String namespaceUri;

    /**
     * Count items for this list.
     */
    protected int itemCount;
  }


  /**
   * Constructor.
   *
   * @param plain <code>true</code> if plain text only.
   * @param baseUri Base URI for resolving relative links.
   */
  public AnnotationContentHandler(boolean plain, String baseUri) {
    text = new StringBuilder();
    pendingText = new StringBuilder();
    this.plain = plain;
    this.baseUri = baseUri;
  }

  /**
   * Initialize a new serializer writing to a new output buffer.
   */
  private void initSerializer() {
    // The output is indented and has no XML declaration. Namespaces are off so XHTML is written
    // unprefixed, which lets SimpleXmlParser pick the result apart later.
    OutputFormat format = new OutputFormat("XML", "UTF-8", true);
    format.setOmitXMLDeclaration(true);
    output = new StringWriter();
    serializer = new XMLSerializer(output, format);
    serializer.setNamespaces(false);
  }

  /**
   * Get the plain text or HTML fragment.
   *
   * @return The plain text or HTML fragment.
   */
  public String getAnnotationText() {
    String textVal = text.toString();
    // HTML is built only when all of these hold: not plain, some HTML-like element was seen, at
    // least one fragment was kept, and the plain text is not blank. Otherwise the plain text is
    // returned.
    if (!plain && htmlFound && !serializedDocs.isEmpty() && textVal.trim().length() != 0) {
      StringBuilder serializedBody = new StringBuilder();
      StringBuilder serializedHead = new StringBuilder();

      boolean isFirst = true;
      // serializedDocs and docLanguages are filled together in closeContext, so index i refers to
      // the same fragment in both.
      for (int i = 0; i < serializedDocs.size(); i++) {
        // Read the string.
        String serializedDoc = serializedDocs.get(i);
        // Fragments without the wrapper root are skipped, but they still clear isFirst, so the
        // next fragment still gets a separator.
        String fakeRootElemCont =
            SimpleXmlParser.getElementContent(serializedDoc, ROOT_ELEMENT);

        if (fakeRootElemCont != null) {
          String headContent = SimpleXmlParser.getElementContent(fakeRootElemCont, "head");
          if (headContent != null) {
            // Head content from all fragments is merged into a single head.
            serializedHead.append("\n").append(headContent);
          }
          String bodyContent = SimpleXmlParser.getElementContent(fakeRootElemCont, "body");
          // Append only the body content
          if (!isFirst) {
            serializedBody.append("\n");
          }
          String docLang = docLanguages.get(i);
          if (bodyContent != null) {
            // It has body, so just take its content.
            if (!isFirst) {
              // Example with two fragments tagged "en" and "fr": "<p>Documentation in language:
              // en</p>A\n<br />\n<p>Documentation in language: fr</p>B".
              serializedBody.append("<br />\n");
            }
            if (docLang != null) {
              serializedBody.append("<p>Documentation in language: " + docLang + "</p>");
            }

            serializedBody.append(bodyContent);
          } else {
            // No body, so append whole content.
            if (!isFirst) {
              serializedBody.append("<br />\n");
            }
            if (docLang != null) {
              serializedBody.append("<p>Documentation in language: " + docLang + "</p>");
            }

            serializedBody.append(fakeRootElemCont);
          }
        }
        isFirst = false;
      }

      StringBuilder result = new StringBuilder();
      result.append("<html");
      if (this.baseUri != null) {
        // Add base URI.
        result.append(" xml:base=\"" + this.baseUri + "\"");
      }
      result.append(">\n");
      if (serializedHead.length() > 0) {
        result.append("<head>");
        result.append(serializedHead);
        result.append("</head>");
      }

      result.append("<body>");
      if (serializedBody.length() > 0) {
        result.append(serializedBody);
      }
      result.append("</body>");

      result.append("</html>");
      if (LOG.isDebugEnabled()) {
        LOG.debug("----------- HTML annotation:\n" + result);
      }

      return result.toString();
    } else {
      // Plain text annotation.
      if (LOG.isDebugEnabled()) {
        LOG.debug("---- Plain text annotation...\n" + textVal);
      }

      if (textVal.length() > 0) {
        return textVal;
      } else {
        return "";
      }
    }
  }

  // === implements ContentHandler ===

  /**
   * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  @Override
  public void setDocumentLocator(Locator locator) {
  }

  /**
   * @see org.xml.sax.ContentHandler#startDocument()
   */
  @Override
  public void startDocument() throws SAXException {
    // Both buffers are cleared per document. endDocument nulls pendingText, so startDocument must
    // run again before the handler is reused.
    text = new StringBuilder();
    pendingText = new StringBuilder();
  }

  /**
   * @see org.xml.sax.ContentHandler#endDocument()
   */
  @Override
  public void endDocument() throws SAXException {
    flushText();
    pendingText = null;
  }

  /**
   * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
   */
  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException {
  }

  /**
   * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
   */
  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
  }

  /**
   * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String,
   *      java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String namespaceUri, String localName, String qName, Attributes atts)
      throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("startElement -- " + namespaceUri + ":" + localName);
    }
    if ("".equals(localName)) {
      // Non namespace-aware parsing, take the local name from the qualified name.
      localName = BasicXmlUtil.getLocalName(qName);
    }
    
    // Pending text is flushed before any list or paragraph marker is added, so the earlier text
    // lands ahead of the marker.
    flushText();
    
    // Detection runs even outside a context (depth 0), so HTML-like markup anywhere turns on HTML
    // output.
    detectHtml(namespaceUri, localName);

    ElementFrame ef = new ElementFrame(localName, namespaceUri);
    // A frame is pushed for every element, whatever the depth, so the pop in endElement stays
    // balanced.
    elements.push(ef);
    
    if (depth > 0) {
      if ("http://www.w3.org/1999/xhtml".equals(namespaceUri)) {
        // We output plain XHTML without namespace
        namespaceUri = null;
        // Dropping the prefix keeps the serialized XHTML tags unqualified.
        qName = localName;
      }
      if (!plain && !"html".equals(localName)) {
        // Serialize the element, except the html wrapper.
        serializer.startElement(namespaceUri, localName, qName, atts);
      }
      if (localName.equals("p") || localName.equals("ul") || localName.equals("dl")
          || localName.equals("ol") || localName.equals("br")) {
        text.append("\n");
      } else if (localName.equals("li")) {
        boolean generateLi = true;

        // The current frame was just pushed, so the parent frame is at size - 2.
        if (elements.size() > 1) {
          // Append item number
          ElementFrame list = elements.get(elements.size() - 2);
          if ("ol".equals(list.localName)) {
            list.itemCount += 1;

            text.append(' ');
            // Numbers are padded to width 4, matching "  * ". For example item 3 becomes "  3 "
            // and item 12 becomes " 12 ".
            if (list.itemCount < 10) {
              text.append(' ');
            }
            text.append(list.itemCount).append(' ');

            generateLi = false;
          }
        }

        if (generateLi) {
          text.append("  * ");
        }
      } else if (localName.equals("dt")) {
        text.append("  # ");
      } else if (localName.equals("dd")) {
        text.append("    - ");
      }
    } else {
      LOG.debug("Skip documentation for " + localName);
    }
  }

  /**
   * Detect if there is HTML.
   *
   * @param namespaceUri The namespace.
   * @param localName The local name.
   */
  private void detectHtml(String namespaceUri, String localName) {
    // Once set, htmlFound stays true for the rest of this handler's life.
    if (!this.htmlFound) {
      if ("http://www.w3.org/1999/xhtml".equals(namespaceUri)) {
        // XHTML
        this.htmlFound = true;
      } else if ("html".equals(localName) || "body".equals(localName)) {
        // HTML
        this.htmlFound = true;
      } else if ("p".equals(localName) || "ul".equals(localName) || "ol".equals(localName)
          || "dl".equals(localName) || "table".equals(localName) || "br".equals(localName)
          || "code".equals(localName) || "b".equals(localName) || "i".equals(localName)
          || "font".equals(localName) || "color".equals(localName) || "a".equals(localName)) {
        // Some commonly used HTML elements
        this.htmlFound = true;
      }
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#characters(char[], int, int)
   */
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Characters '" + new String(ch, start, length) + "' -- " + depth);
    }
    if (depth > 0) {
      if (!plain) {
        serializer.characters(ch, start, length);
      }
      // Character chunks are buffered until the next element boundary so whitespace is collapsed
      // across the whole run, not per chunk.
      pendingText.append(ch, start, length);
    } else {
      LOG.debug("Skip characters " + new String(ch, start, length));
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
   */
  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    // Ignorable whitespace is passed to the serializer only inside a context and never reaches the
    // plain text.
    if (!plain && depth > 0) {
      serializer.ignorableWhitespace(ch, start, length);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
   */
  @Override
  public void processingInstruction(String target, String data) throws SAXException {
    if (!plain && depth > 0) {
      serializer.processingInstruction(target, data);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
   */
  @Override
  public void skippedEntity(String name) throws SAXException {
    if (!plain && depth > 0) {
      serializer.skippedEntity(name);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String,
   *      java.lang.String)
   */
  @Override
  public void endElement(String namespaceUri, String localName, String qName) throws SAXException {
    if ("".equals(localName)) {
      // Non namespace-aware parsing, take the local name from the qualified name.
      localName = BasicXmlUtil.getLocalName(qName);
    }
    // The flush comes before the trailing newline so element text ends up ahead of it.
    flushText();
    if (depth > 0) {
      if (!plain) {
        String closeNSUri = namespaceUri;
        if ("http://www.w3.org/1999/xhtml".equals(namespaceUri)) {
          // We output plain XHTML without namespace
          closeNSUri = null;
        }
        // The html wrapper was not serialized in startElement()
        if (!"html".equals(localName)) {          
          serializer.endElement(closeNSUri, localName, qName);
        }
      }
      if (localName.equals("p") || localName.equals("li") || localName.equals("dt")
          || localName.equals("dd")) {
        text.append("\n");
      }
    }
    // Pop all the way to the parent
    if (!elements.isEmpty()) {
      // The guard keeps a stray end event from throwing on an empty stack.
      elements.pop();
    }
  }

  /**
   * Collapse and copy pending text.
   */
  private void flushText() {
    if (pendingText.length() > 0) {
      String toText = pendingText.toString();
      toText = TextUtil.normalizeAndCollapseWhitespace(toText);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Chars : |" + toText + "|");
      }

      // A single space is added only when neither side of the junction is a space or newline. For
      // example "foo" followed by "bar" gives "foo bar".
      boolean prependSpace = false;
      if (toText.length() > 0 && toText.charAt(0) != ' ' && toText.charAt(0) != '\n'
          && text.length() > 0 &&
          text.charAt(text.length() - 1) != ' ' && text.charAt(text.length() - 1) != '\n') {
        prependSpace = true;
      }

      if (prependSpace) {
        text.append(' ');
      }
      text.append(toText);
      pendingText = new StringBuilder();
    }
  }

  // === END: implements ContentHandler ===

  /**
   * Open a new document context for creating a subfragment.
   *
   * @param lang Language of this fragment, may be <code>null</code>.
   */
  protected void openContext(String lang) throws SAXException {
    // Nested opens overwrite the label, so closing the outermost context records the label of the
    // most recently opened one.
    contextLabel = lang;
    if (LOG.isDebugEnabled()) {
      LOG.debug("open doc context");
    }
    // Only the outermost context creates a serializer. Nested contexts write into the same
    // fragment.
    if (!plain && depth == 0) {
      initSerializer();
      serializer.startDocument();
      serializer.startElement(null, ROOT_ELEMENT, null, null);
    }

    flushText();

    // Top-level contexts are separated by a blank line, with none before the first. A non-blank
    // language is shown as, for example, "[en] ".
    if (depth == 0) {
      if (!firstContext) {
        text.append("\n\n");
      }

      if (lang != null && !"".equals(lang.trim())) {
        text.append("[").append(lang).append("] ");
      }
    }

    firstContext = false;
    depth++;
  }

  /**
   * Close a document context for creating a subfragment.
   *
   * @throws SAXException When the serialization fails.
   */
  protected void closeContext() throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("-------------- close doc context " + depth);
    }
    // Each call must be paired with an earlier openContext so that depth returns to 0.
    depth--;
    if (!plain && depth == 0) {
      serializer.endElement(null, ROOT_ELEMENT, null);
      serializer.endDocument();

      String fragment = output.toString();
      // An empty fragment is dropped together with its language, which keeps the two lists
      // aligned.
      if (fragment.length() > 0) {
        serializedDocs.add(fragment);
        docLanguages.add(contextLabel);
      }
    }

    flushText();
  }
  


}
