package ro.dalvetec.exml.schemadiagram.nodes;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.util.NotImplementedMethodException;
import ro.dalvetec.basic.xml.dom.NodeAdapter;
import ro.dalvetec.basic.xml.dom.NodeListImpl;
import ro.dalvetec.outline.ITokenItem;

/**
 * Represents a comment node in the Outline view.
 */
public class CommentNode extends NodeAdapter implements Comment, TokenItemHolder{

  /**
   * Token item used to retrieve the node info.
   */
  private ITokenItem tokenItem;
  
  /**
   * Parent node;
   */
  private Node parentNode;
  
  /**
   * Owner document.
   */
  private Document ownerDocument;
  
  /**
   * Comment node constructor.
   * 
   * @param tokenItem The {@link ITokenItem} that represents this comment.
   * @param parentNode The parent DOM node.
   * @param ownerDocument The owner document.
   */
  public CommentNode(ITokenItem tokenItem, Node parentNode, Document ownerDocument) {
    this.tokenItem = tokenItem;
    this.parentNode = parentNode;
    this.ownerDocument = ownerDocument;
  }

  /**
   * @see org.w3c.dom.Node#getNodeName()
   */
  public String getNodeName() {
    // Every comment node reports this same fixed name.
    return "#comment";
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeValue()
   */
  public String getNodeValue() {
    // The value is the fixed name, not the comment text, so all comments share one value. The
    // token text is never read here.
    return getNodeName();
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeType()
   */
  public short getNodeType() {
    // Node type is what OutlineElement.invalidateChildren checks, so comments are never cast to
    // OutlineElement.
    return Node.COMMENT_NODE;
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
    // This is the OutlineElement that created this node in buildChildren.
    return parentNode;
  }
  
  /**
   * @see org.w3c.dom.Node#getOwnerDocument()
   */
  public Document getOwnerDocument() {
    return ownerDocument;
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.nodes.TokenItemHolder#getTokenItem()
   */
  public ITokenItem getTokenItem() {
    return tokenItem;
  }
  
  /**
   * @see org.w3c.dom.CharacterData#getData()
   */
  public String getData() throws DOMException {
    // Character data is not read from the token. Only getNodeName, getNodeValue and getLength give
    // content.
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#setData(java.lang.String)
   */
  public void setData(String data) throws DOMException {
    // The node is read-only. Every CharacterData mutator throws.
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * @see org.w3c.dom.CharacterData#getLength()
   */
  public int getLength() {
    // This is the length of "#comment", always 8, which matches getNodeValue.
    return getNodeName().length();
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
}
