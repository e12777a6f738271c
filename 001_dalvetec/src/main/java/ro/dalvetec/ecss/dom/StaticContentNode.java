package ro.dalvetec.ecss.dom;

/**
 * Node for Comment or PI.
 */
public abstract class StaticContentNode extends ContainerNode {
 
  /**
   * Constructor by name.
   * 
   * @param name Node name.
   */
  public StaticContentNode(String name) {
    super(name);
  }
  
  /**
   * Tells if this node keeps its content stored outside the document content.
   * 
   * @return <code>true</code> if stored outside the document.
   */
  public abstract boolean hasStaticContent();
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getNamespace()
   */
  @Override
  public String getNamespace() {
    // The namespace is taken from the nearest parent element. It is null when getParentElement
    // finds none, for example directly under the document.
    String namespace = null;
    ElementNode parent = getParentElement();
    if (parent != null) {
      namespace = parent.getNamespace();
    }
    return namespace;
  }
}
