package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/**
 * Base of the reference nodes: entity references and XIncludes, whose children come from
 * another resource.
 */
public abstract class EntityReferenceNode2 extends AttributedNode implements AuthorReferenceNode {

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
}
