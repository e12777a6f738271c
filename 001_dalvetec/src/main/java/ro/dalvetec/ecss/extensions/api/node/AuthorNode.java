package ro.dalvetec.ecss.extensions.api.node;

import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;

/**
 * A node of the document model edited in the visual (author) page. Each node spans a range of the
 * document content, from its start offset to its end offset, both markers included.
 */
public interface AuthorNode {

  /**
   * The type of an element node.
   */
  int NODE_TYPE_ELEMENT = 0;

  /**
   * The type of a text node.
   */
  int NODE_TYPE_TEXT = 1;

  /**
   * The type of the document node.
   */
  int NODE_TYPE_DOCUMENT = 2;

  /**
   * The type of a comment node.
   */
  int NODE_TYPE_COMMENT = 3;

  /**
   * The type of a processing instruction node.
   */
  int NODE_TYPE_PI = 5;

  /**
   * The type of a reference (entity or XInclude) node.
   */
  int NODE_TYPE_REFERENCE = 7;

  /**
   * @return The node type, one of the <code>NODE_TYPE_*</code> constants.
   */
  int getType();

  /**
   * @return The qualified name of the node.
   */
  String getName();

  /**
   * @return The name shown to the user.
   */
  String getDisplayName();

  /**
   * @return The namespace of the node, or <code>null</code>.
   */
  String getNamespace();

  /**
   * @return The namespace declarations in scope for the node, or <code>null</code>.
   */
  NamespaceContext getNamespaceContext();

  /**
   * @return The parent node, or <code>null</code> for the document.
   */
  AuthorNode getParent();

  /**
   * @return The document that holds the node, or <code>null</code> if it is detached.
   */
  AuthorDocument getOwnerDocument();

  /**
   * @return The offset of the node start marker in the document content.
   */
  int getStartOffset();

  /**
   * @return The offset of the node end marker in the document content.
   */
  int getEndOffset();

  /**
   * @return The document content the node offsets refer to.
   */
  Content getContent();

  /**
   * @return An iterator over the characters inside the node.
   */
  ContentIterator getContentIterator();

  /**
   * @return The text inside the node, without the node markers.
   * @throws BadLocationException When the node offsets are not in the content.
   */
  String getTextContent() throws BadLocationException;

  /**
   * @return The base URL of the node, computed from the document URL and the
   * <code>xml:base</code> attributes of its ancestors.
   */
  URL getXMLBaseURL();

  /**
   * @param node A node.
   * @return <code>true</code> if this node is a descendant of the given node.
   */
  boolean isDescendentOf(AuthorNode node);
}
