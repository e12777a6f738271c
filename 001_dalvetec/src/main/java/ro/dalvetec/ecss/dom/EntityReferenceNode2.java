package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/**
 * Base of the reference nodes: entity references and XIncludes, whose children come from
 * another resource.
 */
public abstract class EntityReferenceNode2 extends AttributedNode implements AuthorReferenceNode,
    ReferenceElement {

  /**
   * The root of the document the reference expands to, <code>null</code> if not known.
   */
  private ContainerNode document;

  /**
   * Constructor.
   *
   * @param name The reference name.
   */
  public EntityReferenceNode2(String name) {
    super(name);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getType()
   */
  @Override
  public int getType() {
    return NODE_TYPE_REFERENCE;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getNamespace()
   */
  @Override
  public String getNamespace() {
    return null;
  }

  /**
   * @see ro.dalvetec.ecss.dom.ReferenceElement#materialize(Content, int, boolean, Object, boolean)
   */
  @Override
  public ContainerNode materialize(Content content, int offset, boolean justMarkRemoved,
      Object listener, boolean stateOnly) throws BadLocationException {
    return cloneNode(content, offset, justMarkRemoved, (NodeClonedListener) listener, stateOnly);
  }

  /**
   * @see ro.dalvetec.ecss.dom.ReferenceElement#setAttribute(String, AttrValue)
   */
  @Override
  public void setAttribute(String name, AttrValue attrValue) {
    setAttributeInternal(name, attrValue);
  }

  /**
   * @see ro.dalvetec.ecss.dom.ReferenceElement#setDocument(ContainerNode)
   */
  @Override
  public void setDocument(ContainerNode document) {
    this.document = document;
  }
}
