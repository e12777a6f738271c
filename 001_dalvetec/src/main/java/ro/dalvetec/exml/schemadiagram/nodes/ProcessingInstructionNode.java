package ro.dalvetec.exml.schemadiagram.nodes;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

import ro.dalvetec.basic.util.NotImplementedMethodException;
import ro.dalvetec.basic.xml.dom.NodeAdapter;
import ro.dalvetec.basic.xml.dom.NodeListImpl;
import ro.dalvetec.outline.ITokenItem;

/**
 * Represents a processing instruction node in the Outline view.
 */
public class ProcessingInstructionNode extends NodeAdapter implements ProcessingInstruction, TokenItemHolder {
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
   * Processing instruction constructor.
   * 
   * @param tokenItem The {@link ITokenItem} that represents this PI. 
   * @param parentNode The parent DOM node.
   * @param ownerDocument The owner document.
   */
  public ProcessingInstructionNode(ITokenItem tokenItem, Node parentNode, Document ownerDocument) {
    this.tokenItem = tokenItem;
    this.parentNode = parentNode;
    this.ownerDocument = ownerDocument;
  }

  /**
   * @see org.w3c.dom.Node#getNodeName()
   */
  public String getNodeName() {
    // Every processing instruction reports this same fixed name, whatever its target.
    return "#PI";
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeValue()
   */
  public String getNodeValue() {
    // The value equals the name, so all processing instructions share one value.
    return getNodeName();
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeType()
   */
  public short getNodeType() {
    // This type keeps the node out of the element-only recursion in
    // OutlineElement.invalidateChildren.
    return Node.PROCESSING_INSTRUCTION_NODE;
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
   * @see org.w3c.dom.ProcessingInstruction#getTarget()
   */
  public String getTarget() {
    // Target and data are not read from the token. Both getters and the setter throw.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.ProcessingInstruction#getData()
   */
  public String getData() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.ProcessingInstruction#setData(java.lang.String)
   */
  public void setData(String data) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
}
