package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Event to notify an attribute value change.
 */
public class AttributeChangeEvent implements AttributeChangedEvent {
  
  /**
   * The node on which the attribute was changed.
   */
  private ContainerNode ownerNode;
  
  /**
   * The attribute name.
   */
  private String attributeName;
  
  /**
   * Constructor.
   * 
   * @param ownerNode The modified node.
   * @param attributeName The attribute name.
   */
  public AttributeChangeEvent(ContainerNode ownerNode, String attributeName) {
    // No validation is done; a null node or name is stored as given.
    this.ownerNode = ownerNode;
    this.attributeName = attributeName;
  }
  /** 
   * @return The modified node.
   */
  public ContainerNode getOwnerNode() {
    return ownerNode;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.AttributeChangedEvent#getOwnerAuthorNode()
   */
  @Override
  public AuthorNode getOwnerAuthorNode() {
    // Returns the same object as getOwnerNode, typed for the API interface.
    return this.ownerNode;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.AttributeChangedEvent#getAttributeName()
   */
  @Override
  public String getAttributeName() {
    return this.attributeName;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // The node's own toString is used. For a ContainerNode this gives text like "<p> (3, 9)".
    return "Attribute value changed for: " + attributeName + " on: " + ownerNode;
  }
}
