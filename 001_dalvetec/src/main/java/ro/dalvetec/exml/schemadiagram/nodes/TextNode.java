package ro.dalvetec.exml.schemadiagram.nodes;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import ro.dalvetec.basic.util.NotImplementedMethodException;
import ro.dalvetec.basic.xml.dom.NodeAdapter;
import ro.dalvetec.basic.xml.dom.NodeListImpl;

/**
 * Represents a DOM {@link Text} node.
 */
public class TextNode extends NodeAdapter implements Text{
  
  /**
   * The text for this node.
   */
  private String text;
  
  /**
   * Parent node;
   */
  private Node parentNode;
  
  /**
   * Owner document.
   */
  private Document ownerDocument;

  /**
   * Text node constructor.
   * 
   * @param text The value.
   * @param parentNode The parent DOM node.
   * @param ownerDocument The owner document.
   */
  public TextNode(String text, Node parentNode, Document ownerDocument) {
    // The text is fixed at construction. OutlineElement makes a new TextNode rather than updating
    // this one.
    this.text = text;
    this.parentNode = parentNode;
    this.ownerDocument = ownerDocument;
  }

  /**
   * @see org.w3c.dom.Node#getNodeName()
   */
  public String getNodeName() {
    return "#text";
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeValue()
   */
  public String getNodeValue() {
    // This is the converted element content that buildTextChild passed in.
    return text ;
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeType()
   */
  public short getNodeType() {
    return Node.TEXT_NODE;
  }
  
  /**
   * @see org.w3c.dom.Text#splitText(int)
   */
  public Text splitText(int offset) throws DOMException {
    // Only getNodeValue and getLength expose the text. Every Text and CharacterData operation
    // throws.
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#getData()
   */
  public String getData() throws DOMException {
    // This throws even though the text is held, so callers must use getNodeValue.
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#setData(java.lang.String)
   */
  public void setData(String data) throws DOMException {
    // The node is read-only. Setting data throws.
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#getLength()
   */
  public int getLength() {
    // The text must be non-null. For example, "abc" gives 3.
    return text.length();
  }
  
  /**
   * @see org.w3c.dom.CharacterData#substringData(int, int)
   */
  public String substringData(int offset, int count) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#appendData(java.lang.String)
   */
  public void appendData(String arg) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#insertData(int, java.lang.String)
   */
  public void insertData(int offset, String arg) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#deleteData(int, int)
   */
  public void deleteData(int offset, int count) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#replaceData(int, int, java.lang.String)
   */
  public void replaceData(int offset, int count, String arg) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.Node#getChildNodes()
   */
  public NodeList getChildNodes() {
    // Return empty node list
    return new NodeListImpl(0);
  }
  
  /**
   * @see org.w3c.dom.Node#getParentNode()
   */
  public Node getParentNode() {
    // This is the allowed OutlineElement whose content this text represents.
    return parentNode;
  }
  
  /**
   * @see org.w3c.dom.Node#getOwnerDocument()
   */
  public Document getOwnerDocument() {
    return ownerDocument;
  }

  /**
   * @see org.w3c.dom.Text#getWholeText()
   */
  public String getWholeText() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Text#isElementContentWhitespace()
   */
  public boolean isElementContentWhitespace() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Text#replaceWholeText(java.lang.String)
   */
  public Text replaceWholeText(String content) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
}
