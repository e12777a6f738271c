package ro.dalvetec.exml.editor.xmleditor.edit.controller;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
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
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertXMLFragmentOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.context.ContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XPathContextNodeInfo;

/**
 * Runs the operations of quick fixes (insert an element or a fragment, delete a node, change a
 * text, set an attribute) on the text of an XML document: each operation finds its nodes in the
 * document as it is (by XPath or by line and column, then by its anchor) and edits only their
 * text, so the rest of the document keeps its form.
 */
public class XMLEditorController {

  /**
   * The user data key of the offset where a node's text starts.
   */
  private static final String START = "start";

  /**
   * The user data key of the offset where an element's start tag ends.
   */
  private static final String START_TAG_END = "startTagEnd";

  /**
   * The user data key of the offset where an element's end tag starts.
   */
  private static final String END_TAG_START = "endTagStart";

  /**
   * The user data key of the offset where a node's text ends.
   */
  private static final String END = "end";

  /**
   * The user data key of the offset where an attribute's value starts (after the quote).
   */
  private static final String VALUE_START = "valueStart";

  /**
   * The attributes of a start tag: the space before, the name, the quoted value.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("\\s+([^\\s=/>]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

  /**
   * The document the operations edit.
   */
  private final HighlightDocument document;

  /**
   * Gives the system ID the relative references of the document resolve against.
   */
  private final SystemIdProvider systemIdProvider;

  /**
   * <code>true</code> when the last operations run changed the document.
   */
  private boolean modified;

  /**
   * Creates the xmleditor controller.
   *
   * @param highlightDocument The document the operations edit.
   * @param systemIdProvider Gives the system ID of the document.
   * @param descriptor The descriptor of the document (its location and content type).
   */
  public XMLEditorController(HighlightDocument highlightDocument, SystemIdProvider systemIdProvider,
      Descriptor descriptor) {
    this.document = highlightDocument;
    this.systemIdProvider = systemIdProvider;
  }

  /**
   * Runs operations on the document, in their order, each on the document as the previous ones
   * left it.
   *
   * @param operations The operations.
   * @throws XMLOperationException When an operation finds no node or the document is not
   *           well-formed.
   */
  public void executeOperations(IXMLEditorOperation[] operations) throws XMLOperationException {
    modified = false;
    for (IXMLEditorOperation operation : operations) {
      String text = getText();
      String changed = apply(operation, text);
      if (!changed.equals(text)) {
        try {
          document.merge(changed);
        } catch (BadLocationException e) {
          throw new XMLOperationException("Cannot change the document: " + e.getMessage());
        }
        modified = true;
      }
    }
  }

  /**
   * Tells whether the operations run last changed the document.
   *
   * @return <code>true</code> if they changed it.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * @return The text of the document.
   * @throws XMLOperationException When it cannot be read.
   */
  private String getText() throws XMLOperationException {
    try {
      return document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      throw new XMLOperationException("Cannot read the document: " + e.getMessage());
    }
  }

  /**
   * Runs an operation on a text.
   *
   * @param operation The operation.
   * @param text The text of the document.
   * @return The changed text.
   * @throws XMLOperationException When the operation cannot run.
   */
  private String apply(IXMLEditorOperation operation, String text) throws XMLOperationException {
    Document dom = parse(text);
    XMLOperationContextImpl context = operation.getExecutionContext();
    if (context == null) {
      throw new XMLOperationException("The operation has no context: " + operation);
    }
    List<Node> contextNodes = locate(dom, text, context.getContextNodeInfo());
    List<Node> targets = contextNodes;
    String anchor = context.getAnchorNodeXPath();
    boolean deleteContext = operation instanceof DeleteNodeOperation
        && ((DeleteNodeOperation) operation).isDeleteContextNode();
    if (anchor != null && !anchor.trim().isEmpty() && !deleteContext) {
      targets = new ArrayList<>();
      for (Node contextNode : contextNodes) {
        targets.addAll(evaluate(dom, contextNode, anchor));
      }
    }
    if (targets.isEmpty()) {
      throw new XMLOperationException("No node for the operation at " + context.getContextNodeInfo()
          + (anchor != null ? ", " + anchor : ""));
    }
    List<Edit> edits = new ArrayList<>();
    for (Node target : targets) {
      edits.add(edit(operation, target, text));
    }
    // Applied from the end, so the offsets of the edits before stay right.
    edits.sort((first, second) -> Integer.compare(second.offset, first.offset));
    StringBuilder result = new StringBuilder(text);
    for (Edit e : edits) {
      result.replace(e.offset, e.offset + e.length, e.replacement);
    }
    return result.toString();
  }

  /**
   * Computes the edit of an operation on one of its nodes.
   *
   * @param operation The operation.
   * @param target The node.
   * @param text The text of the document.
   * @return The edit.
   * @throws XMLOperationException When the operation cannot run on the node.
   */
  private static Edit edit(IXMLEditorOperation operation, Node target, String text) throws XMLOperationException {
    if (operation instanceof DeleteNodeOperation) {
      int start = offset(target, START);
      return new Edit(start, offset(target, END) - start, "");
    }
    if (operation instanceof ChangeTextNodeOperation) {
      return changeText((ChangeTextNodeOperation) operation, target, text);
    }
    if (operation instanceof SetAttributeOperation) {
      return setAttribute((SetAttributeOperation) operation, target, text);
    }
    if (operation instanceof InsertElementOperation) {
      InsertElementOperation insert = (InsertElementOperation) operation;
      return insert(insert.getExecutionContext(), target, text, insert.toXML());
    }
    if (operation instanceof InsertXMLFragmentOperation) {
      InsertXMLFragmentOperation insert = (InsertXMLFragmentOperation) operation;
      return insert(insert.getExecutionContext(), target, text, insert.getFragment());
    }
    throw new XMLOperationException("The operation must first be turned into XML operations: " + operation);
  }

  /**
   * The edit that changes the text of a node: all the content of an element that holds no
   * element, the text of a text node, the value of an attribute.
   */
  private static Edit changeText(ChangeTextNodeOperation operation, Node target, String text)
      throws XMLOperationException {
    int from;
    int to;
    if (target instanceof Element) {
      if (((Element) target).getElementsByTagName("*").getLength() > 0) {
        throw new XMLOperationException("The element holds elements, not only text: " + target.getNodeName());
      }
      from = offset(target, START_TAG_END);
      to = offset(target, END_TAG_START);
    } else if (target instanceof Attr) {
      from = offset(target, VALUE_START);
      to = offset(target, END) - 1;
    } else {
      from = offset(target, START);
      to = offset(target, END);
    }
    String changed = operation.apply(target.getTextContent());
    return new Edit(from, to - from, escape(changed != null ? changed : "", target instanceof Attr));
  }

  /**
   * The edit that sets, adds or (for a <code>null</code> value) removes an attribute of an
   * element.
   */
  private static Edit setAttribute(SetAttributeOperation operation, Node target, String text)
      throws XMLOperationException {
    if (!(target instanceof Element)) {
      throw new XMLOperationException("Attributes are set on elements, not on " + target.getNodeName());
    }
    Element element = (Element) target;
    String namespace = operation.getNamespace() != null && !operation.getNamespace().isEmpty()
        ? operation.getNamespace() : null;
    Attr existing = element.getAttributeNodeNS(namespace, operation.getLocalName());
    if (existing != null) {
      int start = offset(existing, START);
      int end = offset(existing, END);
      String value = operation.computeValue(existing.getValue());
      if (value == null) {
        return new Edit(start, end - start, "");
      }
      int valueStart = offset(existing, VALUE_START);
      return new Edit(valueStart, end - 1 - valueStart, escape(value, true));
    }
    String value = operation.getValue();
    if (value == null) {
      return new Edit(offset(target, START_TAG_END), 0, "");
    }
    StringBuilder attribute = new StringBuilder(" ").append(operation.getQName()).append("=\"")
        .append(escape(value, true)).append('"');
    String prefix = operation.getPrefix();
    if (namespace != null && prefix != null && !prefix.isEmpty()
        && !namespace.equals(element.lookupNamespaceURI(prefix))) {
      attribute.append(" xmlns:").append(prefix).append("=\"").append(escape(namespace, true)).append('"');
    }
    int tagEnd = offset(target, START_TAG_END);
    int at = text.startsWith("/>", tagEnd - 2) ? tagEnd - 2 : tagEnd - 1;
    return new Edit(at, 0, attribute.toString());
  }

  /**
   * The edit that inserts XML relative to a node, as the insert context of the operation says.
   */
  private static Edit insert(InsertOperationContext context, Node target, String text, String xml)
      throws XMLOperationException {
    RelativeInsertPosition position = context.getRelativePosition() != null
        ? context.getRelativePosition() : RelativeInsertPosition.INSERT_LOCATION_AS_LAST_CHILD;
    if (position == RelativeInsertPosition.INSERT_LOCATION_BEFORE) {
      return new Edit(offset(target, START), 0, xml);
    }
    if (position == RelativeInsertPosition.INSERT_LOCATION_AFTER) {
      return new Edit(offset(target, END), 0, xml);
    }
    if (!(target instanceof Element)) {
      throw new XMLOperationException("Only an element can hold the inserted XML: " + target.getNodeName());
    }
    int tagEnd = offset(target, START_TAG_END);
    if (offset(target, END) == tagEnd) {
      // An empty element (<a/>) is written with an end tag around the inserted XML.
      return new Edit(tagEnd - 2, 2, ">" + xml + "</" + target.getNodeName() + ">");
    }
    return position == RelativeInsertPosition.INSERT_LOCATION_AS_FIRST_CHILD
        ? new Edit(tagEnd, 0, xml) : new Edit(offset(target, END_TAG_START), 0, xml);
  }

  /**
   * Finds the nodes a context names.
   *
   * @param dom The document.
   * @param text Its text.
   * @param contextNodeInfo An XPath, or a line and column inside the element.
   * @return The nodes.
   * @throws XMLOperationException When the context is of no known kind.
   */
  private static List<Node> locate(Document dom, String text, ContextNodeInfo contextNodeInfo)
      throws XMLOperationException {
    if (contextNodeInfo instanceof XPathContextNodeInfo) {
      return evaluate(dom, dom, ((XPathContextNodeInfo) contextNodeInfo).getContextXPath());
    }
    if (contextNodeInfo instanceof LineColumnContextNodeInfo) {
      LineColumnContextNodeInfo lineColumn = (LineColumnContextNodeInfo) contextNodeInfo;
      int offset = toOffset(text, lineColumn.getLine(), lineColumn.getColumn());
      List<Node> found = new ArrayList<>();
      Element inner = innermost(dom.getDocumentElement(), offset);
      if (inner != null) {
        found.add(inner);
      }
      return found;
    }
    throw new XMLOperationException("Unknown context of the operation: " + contextNodeInfo);
  }

  /**
   * @return The innermost element around an offset, <code>null</code> if it is outside.
   */
  private static Element innermost(Element element, int offset) {
    if (offset < (Integer) element.getUserData(START) || offset >= (Integer) element.getUserData(END)) {
      return null;
    }
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        Element inner = innermost((Element) child, offset);
        if (inner != null) {
          return inner;
        }
      }
    }
    return element;
  }

  /**
   * Evaluates an XPath on a node, with the namespace prefixes the document declares.
   *
   * @return The nodes it selects.
   * @throws XMLOperationException When the XPath is wrong or selects no nodes.
   */
  private static List<Node> evaluate(final Document dom, Node contextNode, String expression)
      throws XMLOperationException {
    XPath xpath = XPathFactory.newDefaultInstance().newXPath();
    final Map<String, String> prefixes = new HashMap<>();
    collectPrefixes(dom.getDocumentElement(), prefixes);
    xpath.setNamespaceContext(new NamespaceContext() {
      @Override
      public String getNamespaceURI(String prefix) {
        String uri = prefixes.get(prefix);
        return uri != null ? uri : XMLConstants.NULL_NS_URI;
      }

      @Override
      public String getPrefix(String namespaceURI) {
        return null;
      }

      @Override
      public Iterator<String> getPrefixes(String namespaceURI) {
        return null;
      }
    });
    try {
      NodeList nodes = (NodeList) xpath.evaluate(expression, contextNode, XPathConstants.NODESET);
      List<Node> found = new ArrayList<>();
      for (int i = 0; i < nodes.getLength(); i++) {
        found.add(nodes.item(i));
      }
      return found;
    } catch (XPathExpressionException e) {
      throw new XMLOperationException("Cannot evaluate " + expression + ": " + e.getMessage());
    }
  }

  /**
   * Collects the namespace prefixes declared in the document.
   */
  private static void collectPrefixes(Element element, Map<String, String> prefixes) {
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      Node attribute = element.getAttributes().item(i);
      if ("xmlns".equals(attribute.getPrefix())) {
        prefixes.putIfAbsent(attribute.getLocalName(), attribute.getNodeValue());
      }
    }
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        collectPrefixes((Element) child, prefixes);
      }
    }
  }

  /**
   * Reads the text into a DOM whose elements, attributes and text nodes know where they stand in
   * the text.
   *
   * @param text The text.
   * @return The DOM.
   * @throws XMLOperationException When the text is not well-formed.
   */
  private Document parse(String text) throws XMLOperationException {
    try {
      DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
      domFactory.setNamespaceAware(true);
      Document dom = domFactory.newDocumentBuilder().newDocument();
      SAXParserFactory saxFactory = SAXParserFactory.newInstance();
      saxFactory.setNamespaceAware(true);
      saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // The namespace declarations become attributes, so that the XPaths can use their prefixes.
      saxFactory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
      InputSource source = new InputSource(new StringReader(text));
      source.setSystemId(systemIdProvider != null ? systemIdProvider.getSystemId() : null);
      saxFactory.newSAXParser().parse(source, new PositionsHandler(dom, text));
      return dom;
    } catch (SAXException | IOException | ParserConfigurationException e) {
      throw new XMLOperationException("The document is not well-formed: " + e.getMessage());
    }
  }

  /**
   * @return The offset of a line and column (both from 1) of a text.
   */
  private static int toOffset(String text, int line, int column) {
    int offset = 0;
    for (int current = 1; current < line && offset >= 0; current++) {
      offset = text.indexOf('\n', offset);
      offset = offset < 0 ? text.length() : offset + 1;
    }
    return Math.min(text.length(), offset + Math.max(0, column - 1));
  }

  /**
   * @return An offset that the parse stored on a node.
   * @throws XMLOperationException When the node has none.
   */
  private static int offset(Node node, String key) throws XMLOperationException {
    Object offset = node.getUserData(key);
    if (!(offset instanceof Integer)) {
      throw new XMLOperationException("The place of the node in the text is not known: " + node.getNodeName());
    }
    return (Integer) offset;
  }

  /**
   * Escapes text for the content or an attribute value.
   */
  private static String escape(String value, boolean attribute) {
    String escaped = value.replace("&", "&amp;").replace("<", "&lt;");
    return attribute ? escaped.replace("\"", "&quot;").replace("'", "&apos;") : escaped.replace(">", "&gt;");
  }

  /**
   * A replacement of a range of the text.
   */
  private static final class Edit {

    /**
     * Where the range starts.
     */
    private final int offset;

    /**
     * Its length.
     */
    private final int length;

    /**
     * What replaces it.
     */
    private final String replacement;

    /**
     * @param offset Where the range starts.
     * @param length Its length.
     * @param replacement What replaces it.
     */
    Edit(int offset, int length, String replacement) {
      this.offset = offset;
      this.length = length;
      this.replacement = replacement;
    }
  }

  /**
   * Builds the DOM from the parse and stores on its nodes where they stand in the text: the parser
   * tells where each tag ends; a tag starts at the last '&lt;' before that (no attribute value holds
   * one); a text node lies between the markup around it.
   */
  private static final class PositionsHandler extends DefaultHandler {

    /**
     * The DOM built.
     */
    private final Document dom;

    /**
     * The text parsed.
     */
    private final String text;

    /**
     * The offsets where the lines start.
     */
    private final List<Integer> lineStarts = new ArrayList<>();

    /**
     * Tells where the parser is.
     */
    private Locator locator;

    /**
     * The node that receives the children read.
     */
    private Node current;

    /**
     * Where the markup before the text being read ends.
     */
    private int textStart;

    /**
     * @param dom The DOM built.
     * @param text The text parsed.
     */
    PositionsHandler(Document dom, String text) {
      this.dom = dom;
      this.text = text;
      this.current = dom;
      lineStarts.add(0);
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '\n') {
          lineStarts.add(i + 1);
        }
      }
    }

    @Override
    public void setDocumentLocator(Locator documentLocator) {
      this.locator = documentLocator;
    }

    /**
     * @return The offset where the parser is.
     */
    private int here() {
      int line = Math.max(1, Math.min(locator.getLineNumber(), lineStarts.size()));
      return Math.min(text.length(), lineStarts.get(line - 1) + Math.max(0, locator.getColumnNumber() - 1));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
      int tagEnd = here();
      int tagStart = text.lastIndexOf('<', tagEnd - 1);
      closeText(tagStart);
      Element element = dom.createElementNS(uri != null && !uri.isEmpty() ? uri : null, qName);
      for (int i = 0; i < attributes.getLength(); i++) {
        String attributeName = attributes.getQName(i);
        String attributeUri = attributeName.equals("xmlns") || attributeName.startsWith("xmlns:")
            ? XMLConstants.XMLNS_ATTRIBUTE_NS_URI : attributes.getURI(i);
        element.setAttributeNS(attributeUri != null && !attributeUri.isEmpty() ? attributeUri : null,
            attributeName, attributes.getValue(i));
      }
      Matcher matcher = ATTRIBUTE.matcher(text.substring(tagStart, tagEnd));
      while (matcher.find()) {
        Attr attribute = element.getAttributeNode(matcher.group(1));
        if (attribute != null) {
          attribute.setUserData(START, tagStart + matcher.start(), null);
          attribute.setUserData(VALUE_START, tagStart + matcher.start(2) + 1, null);
          attribute.setUserData(END, tagStart + matcher.end(), null);
        }
      }
      element.setUserData(START, tagStart, null);
      element.setUserData(START_TAG_END, tagEnd, null);
      current.appendChild(element);
      current = element;
      textStart = tagEnd;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
      int end = here();
      Element element = (Element) current;
      int startTagEnd = (Integer) element.getUserData(START_TAG_END);
      int endTagStart = end == startTagEnd ? end : text.lastIndexOf('<', end - 1);
      closeText(endTagStart);
      element.setUserData(END_TAG_START, endTagStart, null);
      element.setUserData(END, end, null);
      current = element.getParentNode();
      textStart = end;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
      Node last = current.getLastChild();
      if (last != null && last.getNodeType() == Node.TEXT_NODE && last.getUserData(END) == null) {
        last.setNodeValue(last.getNodeValue() + new String(ch, start, length));
      } else if (current != dom) {
        Node textNode = dom.createTextNode(new String(ch, start, length));
        textNode.setUserData(START, textStart, null);
        current.appendChild(textNode);
      }
    }

    /**
     * Ends the text node being read, if any, where the next markup starts.
     *
     * @param markupStart Where the next markup starts.
     */
    private void closeText(int markupStart) {
      Node last = current.getLastChild();
      if (last != null && last.getNodeType() == Node.TEXT_NODE && last.getUserData(END) == null) {
        last.setUserData(END, markupStart, null);
      }
    }
  }
}
