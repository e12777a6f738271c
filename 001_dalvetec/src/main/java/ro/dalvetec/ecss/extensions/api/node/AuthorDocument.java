package ro.dalvetec.ecss.extensions.api.node;

/**
 * The document node: the root of the node tree.
 */
public interface AuthorDocument extends AuthorParentNode {

  /**
   * @return The system ID (URL) of the document.
   */
  String getSystemID();

  /**
   * @return The root element, or <code>null</code> if there is none yet.
   */
  AuthorElement getRootElement();

  /**
   * @return The length of the document content.
   */
  int getLength();
}
