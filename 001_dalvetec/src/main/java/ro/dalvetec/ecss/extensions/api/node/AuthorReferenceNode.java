package ro.dalvetec.ecss.extensions.api.node;

/**
 * A node that shows content coming from elsewhere: an entity reference or an XInclude.
 */
public interface AuthorReferenceNode extends AuthorParentNode {

  /**
   * @return The reference type. Type 1 marks references inserted from the grammar, whose changes
   * are not tracked on their parent.
   */
  int getReferenceType();
}
