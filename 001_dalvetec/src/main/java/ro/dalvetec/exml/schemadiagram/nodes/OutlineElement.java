package ro.dalvetec.exml.schemadiagram.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.dom.ElementAdapter;
import ro.dalvetec.basic.xml.dom.NodeListImpl;
import ro.dalvetec.contentcompletion.xml.XmlContentUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.CommentTokenItem;
import ro.dalvetec.outline.xml.ProcessingInstructionTokenItem;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Represent an element in the Outline view.
 */
public class OutlineElement extends ElementAdapter implements TokenItemHolder {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(OutlineElement.class.getName());

  /**
   * Corresponding {@link ITokenItem}. 
   */
  private ITokenItem tokenItem;

  /**
   * The syntax document. Used to get access to syntax tree and live model.
   */
  private SyntaxDocumentBase syntaxDocument;

  /**
   * The parent node.
   */
  private Node parentNode;

  /**
   * The children of this element.
   */
  private NodeListImpl children;

  /**
   * The node name. Cache variable.
   */
  private String nodeName;

  /**
   * The node namespace. Cache variable.
   */
  private String namespaceURI;

  /**
   * The namespace mapping used when reading the attributes.
   */
  private static ProxyNamespaceMapping namespaceMapping = new ProxyNamespaceMapping();

  /**
   * Owner DOM document.
   */
  private Document ownerDocument;

  /**
   * The allowed element names.
   */
  private String[][] allowedElements;
  
  /**
   * If <code>true</code> then take in consideration the allowed insertable elements.
   */
   private boolean allowInsertable;
   
  /**
   * The allowed insertable elements names.
   */
  private String[][] insertableElements;

  /**
   * Marks that no child index was accessed.
   */
  private static final int NO_POSITION = -1;
  
  /**
   * The last accessed child index.
   */
  int lastIndex = OutlineElement.NO_POSITION;

  /**
   * Keep the comment nodes or not.
   */
  private boolean keepComments;

  /**
   * The attributes map.
   */
  private NamedNodeMap attributeMap;

  /**
   * Update the <code>lastIndex</code> property.
   * 
   * @param lastIndex The last accessed child index (a value of NO_POSITION is not a valid position).
   */
  private void setLastIndex(int lastIndex) {
    // Update the lastIndex property.
    this.lastIndex = lastIndex;
  }
  
  /**
   * Create new element with given <code>tokenItem</code>.
   * 
   * @param tokenItem The token item.
   * @param parentNode The parent node.
   * @param syntaxDocument The current {@link SyntaxDocumentBase}. Used to get access to syntax tree and live model.
   * @param ownerDocument The document that the outline element belongs.
   * @param allowedElements The names of the allowed elements.
   * @param insertableElements The names of the insertable elements.
   * @param allowInsertable If <code>true</code> then treat the insertable elements.
   * @param keepComments If <code>true</code> the comment nodes are kept.
   */
  public OutlineElement(ITokenItem tokenItem, Node parentNode, 
      SyntaxDocumentBase syntaxDocument, Document ownerDocument,
      String[][] allowedElements,
      String[][] insertableElements,
      boolean allowInsertable,
      boolean keepComments) {
    // Building the children at the end creates one OutlineElement per child token, so the whole
    // subtree is built eagerly here.
    this.tokenItem = tokenItem;
    this.syntaxDocument = syntaxDocument;
    this.parentNode = parentNode;
    this.ownerDocument = ownerDocument;
    // Each row holds a namespace URI at index 0 and a local name at index 1. Rows are matched in
    // isElementAllowed.
    this.allowedElements = allowedElements;
    this.insertableElements = insertableElements;
    this.allowInsertable = allowInsertable;
    this.keepComments = keepComments;
    // The fields above must be set first, because buildChildren reads all of them and passes them
    // down to every child.
    buildChildren();
  }

  /**
   * Invalidate the current tree state.
   */
  void refresh() {
    // The child list may be replaced, so the cached child index is reset.
    setLastIndex(NO_POSITION);
    // Only allowed elements get new children here. Other elements keep their child nodes and only
    // lose their cached namespaces.
    if (isElementAllowed()){
      // An allowed element keeps its text content as the single child.
      buildTextChild();
    } 
    // Attributes are reread from the token on the next getAttributes call.
    attributeMap = null;
    invalidateChildren();
  }
  
  /**
   * Invalidate the cached namespace of this element and of its element children.
   */
  private void invalidateChildren() {
    // The cached node name is not cleared here, only the namespace.
    namespaceURI = null;
    // children is never null after construction, because buildChildren or buildTextChild always
    // assigns it.
    int childCount = children.getLength();
    for (int i = 0; i < childCount; i++) {
      Node node = children.item(i);
      // Only OutlineElement instances are created with ELEMENT_NODE type, so the cast holds. Text,
      // comment and PI children have no namespace cache.
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        // The current child is an element so invalidate his children.
        ((OutlineElement)node).invalidateChildren();
      }
    }
  }
  
  /**
   * Build the children of this element. If this element is an allowed element then
   * they will be composed of Text only.
   */
  void buildChildren() {
    // The child list is about to be replaced, so an old index would point into the wrong list.
    setLastIndex(NO_POSITION);
    // Token children of an allowed element never become nodes. Its content appears only as a text
    // node.
    if (isElementAllowed()){
      // An allowed element keeps its text content as the single child.
      buildTextChild();
    } else {
      // Build the children using the children tokens.
      List childItems = 
          syntaxDocument.getLiveTreeModel().getChildItems(tokenItem);
      List<Node> childrenList = new ArrayList<Node>();
      // A comment becomes a CommentNode, a processing instruction becomes a
      // ProcessingInstructionNode, and any other item becomes a nested OutlineElement.
      for (TokenItem item : (List<TokenItem>) childItems) {
        OutlineElement outlineElement;
        if(item instanceof CommentTokenItem) {
          if (keepComments) {
            // Comment
            Node commentNode = new CommentNode(item, this, ownerDocument);
            childrenList.add(commentNode);
          }
          // With keepComments false, comments are dropped completely and do not appear in the
          // child list.
          continue;
        } else if(item instanceof ProcessingInstructionTokenItem){
          // Processing instructions
          Node piNode  = new ProcessingInstructionNode(item, this, ownerDocument);
          childrenList.add(piNode);
          continue;
        }
  
        // The same allowed, insertable and comment settings are handed down, so the whole subtree
        // follows one policy.
        outlineElement = new OutlineElement(item, this, syntaxDocument, ownerDocument, 
            allowedElements, insertableElements, allowInsertable, keepComments);
        childrenList.add(outlineElement);
      }
      children = new NodeListImpl(childrenList.size());
      children.setChildren(childrenList.toArray(new Node[0]));
    }
    // Attributes are rebuilt lazily on next access.
    attributeMap = null;
  } 
  
  /**
   * Set the text between the start and end tags as the only child, if it is not blank.
   */
  private void buildTextChild() {

    // The list is emptied first, so blank text or a failed read leaves the element with no
    // children.
    children = new NodeListImpl(0);
    
    try {
      TextRange textRange = computeTextRange();
      if (textRange != null) {
        // The end offset is exclusive. For example, start 120 and end 135 read 15 characters.
        String childText = syntaxDocument.getText(textRange.getStart(), textRange.getEnd() - textRange.getStart());
        // Whitespace-only content produces no text child.
        if (childText.trim().length() > 0) {
          // The text content is not empty so set it as child.
          children.addChildren(new Node[] { 
              new TextNode(XmlContentUtil.documentationToText(childText, true, null), this, ownerDocument)});
        }
      }
    } catch (BadLocationException e) {
      // On a bad offset the element keeps the empty child list and only a warning is logged.
      LOG.warn("Cannot create TEXT child" + e, e);
    }
  }
  
  /**
   * @return The text range between the start and end tags.
   * @throws BadLocationException 
   */
  private TextRange computeTextRange() throws BadLocationException {
    TextRange textRange = null;
    // A range exists only when the matching token is present and has type 6. Otherwise the result
    // is null.
    ITokenItem match = tokenItem.getMatchingTokenItem();
    if (match != null && match.getType() == 6){
      int textStart = -1;
      // The offset is the start of line getLine()+1, plus the column, plus the token length. For
      // example, column 4 and length 6 add 10 to that line start.
      if (tokenItem.getType() == 2){
        // The text starts after this token.
        textStart = syntaxDocument.getOffsetOfLineStart(tokenItem.getLine() + 1) + tokenItem.getColumn() + tokenItem.getLength();
      } else if (tokenItem.getType() == 1){
        // Here the text starts after the first child token, and only if that child has type 3.
        ITokenItem first = syntaxDocument.getLiveTreeModel().getChild(tokenItem, 0);
        if (first.getType() == 3){
          textStart = syntaxDocument.getOffsetOfLineStart(first.getLine() + 1) + first.getColumn() + first.getLength();
        }
      }
      
      // A value of -1 means no start was found, so no range is built.
      if (textStart != -1){
        // The end is where the matching token begins, so that token's own text is excluded.
        int textEnd = syntaxDocument.getOffsetOfLineStart(match.getLine() + 1) + match.getColumn();
        textRange = new TextRange(textStart, textEnd);
      }
    }
    return textRange;
  }
  
  /**
   * @return <code>true</code> if this element is a allowed element (it will be treated as text).
   */
  private boolean isElementAllowed() {
    boolean returnValue = false;
    // Every row must have two non-null entries. A null namespace from getNamespaceURI never
    // matches, because equals(null) is false.
    if (allowedElements != null){
      String nsURI = getNamespaceURI();
      String localName = BasicXmlUtil.getLocalName(getNodeName());
      for (int i = 0; i < allowedElements.length; i++) {
        if (allowedElements[i][0].equals(nsURI) && allowedElements[i][1].equals(localName)) {
          returnValue = true;
          break;
        }
      }
    }
    // The insertable names are checked only when allowInsertable is set and no allowed name
    // matched.
    if (!returnValue && allowInsertable && insertableElements != null){
      String nsURI = getNamespaceURI();
      String localName = BasicXmlUtil.getLocalName(getNodeName());
      for (int i = 0; i < insertableElements.length; i++) {
        if (insertableElements[i][0].equals(nsURI) && insertableElements[i][1].equals(localName)) {
          returnValue = true;
          break;
        }
      }
    }
    return returnValue;
  }
  
  /**
   * @see org.w3c.dom.Element#getAttributes()
   */
  public NamedNodeMap getAttributes() {
    // The map is built once and cached until refresh or buildChildren clears it.
    if (attributeMap == null) {
      Attribute[] attributes = null;
      if (tokenItem != null) {
        try {
          // The token must be an XmlTokenItem. A BadLocationException leaves attributes null,
          // which gives the empty map.
          attributes = AttributeUtil.getAttributes(
              OutlineElement.namespaceMapping, (XmlTokenItem) tokenItem, syntaxDocument);
        } catch (BadLocationException ex) {
        }
      }
      if (attributes == null) {
        // All elements without readable attributes share this one empty instance.
        attributeMap = AttributeNodeMap.EMPTY;
      } else {
        attributeMap = new AttributeNodeMap(attributes, this);
      }
    }
    return attributeMap;
  }
  
  /**
   * @see org.w3c.dom.Element#getAttribute(java.lang.String)
   */
  public String getAttribute(String name) {
    // A missing attribute yields an empty string, not null, as DOM getAttribute specifies.
    String nodeValue = "";
    Node attribute = getAttributes().getNamedItem(name);
    if (attribute != null) {
      nodeValue = attribute.getNodeValue();
    }
    return nodeValue;
  }

  /**
   * @see org.w3c.dom.Node#getNodeName()
   */
  public String getNodeName() {
    // The name is cached after the first call and is not cleared by refresh. "NotAvailable" is
    // used only when there is no token item.
    if (nodeName == null) {
      nodeName = "NotAvailable";
      if (tokenItem != null) {
        nodeName = tokenItem.getName();
      }
    }
    return nodeName;
  }

  /**
   * @see org.w3c.dom.Node#getNodeType()
   */
  public short getNodeType() {
    return Node.ELEMENT_NODE;
  }

  /**
   * @see org.w3c.dom.Node#getNodeValue()
   */
  public String getNodeValue() {
    // For Element nodes, the return value is null
    return null;
  }

  /**
   * @see org.w3c.dom.Node#getParentNode()
   */
  public Node getParentNode() {
    return parentNode;
  }

  /**
   * @see org.w3c.dom.Node#getChildNodes()
   */
  public NodeList getChildNodes() {
    return children;
  }

  /**
   * @see org.w3c.dom.Node#getNamespaceURI()
   */
  public String getNamespaceURI() {
    // The namespace is resolved from the node name's prefix through a mapping built on this
    // element. It is recomputed after invalidateChildren, or whenever the lookup returned null.
    if (namespaceURI == null) {
      ProxyNamespaceMapping mapping = new ProxyNamespaceMapping(
          this);
      namespaceURI = mapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(getNodeName()));
    }

    return namespaceURI;
  }

  /**
   * @see org.w3c.dom.Node#getLocalName()
   */
  public String getLocalName() {
    return BasicXmlUtil.getLocalName(getNodeName());
  }

  /**
   * @see org.w3c.dom.Node#getOwnerDocument()
   */
  public Document getOwnerDocument() {
    return ownerDocument;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return getNodeName();
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.nodes.TokenItemHolder#getTokenItem()
   */
  public ITokenItem getTokenItem() {
    return tokenItem;
  }

  /**
   * @see org.w3c.dom.Element#hasAttribute(java.lang.String)
   */
  @Override
  public boolean hasAttribute(String name) {
    boolean hasAttribute = false;
    NamedNodeMap attributes = getAttributes();
    if (attributes != null) {
      hasAttribute = attributes.getNamedItem(name) != null; 
    }
    return hasAttribute;
  }

  /**
   * @see org.w3c.dom.Node#hasAttributes()
   */
  @Override
  public boolean hasAttributes() {
    NamedNodeMap attributes = getAttributes();
    return attributes != null && attributes.getLength() > 0;
  }

  /**
   * Text range.
   */
  public static class TextRange {
    /**
     * Start offset.
     */
    private int start;

    /**
     * End offset.
     */
    private int end;

    /**
     * Constructor for TextRange.
     * 
     * @param start Start offset.
     * @param end End offset.
     */
    public TextRange(int start, int end) {
      super();
      // The end is exclusive. buildTextChild reads end - start characters.
      this.start = start;
      this.end = end;
    }

    /**
     * @return the end
     */
    public int getEnd() {
      return end;
    }

    /**
     * @return int the start
     */
    public int getStart() {
      return start;
    }
  }
}
