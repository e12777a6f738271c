package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * What the strict delete asks about the content: what it holds, where it may move and which
 * elements the schema requires.
 */
public interface StrictContentHelper {
  /**
   * @param content Content to move.
   * @param offset Where it would go.
   * @param mode How the content would be inserted.
   * @return 0 when the content may not go there, another value when it may.
   */
  int compareContent(AuthorNodeContentDescription content, int offset, short mode);

  /**
   * Completes a description of content with what the node at its start tells.
   *
   * @param description The description.
   * @param containerNode The node at the start of the content.
   */
  void configureDescription(AuthorNodeContentDescription description, ContainerNode containerNode);

  /**
   * @param containerNode A node.
   * @return A description of the content of the node.
   */
  AuthorNodeContentDescription describeContent(ContainerNode containerNode);

  /**
   * @return <code>true</code> when deleting an element the schema requires is refused.
   */
  boolean isRequiredDeletionBlocked();

  /**
   * @param authorElement An element.
   * @return <code>true</code> when the schema requires the element in its parent.
   */
  boolean isRequiredElement(AuthorElement authorElement);

  /**
   * @param containerNode A node whose marker a delete reaches.
   * @return The node as part of the content to move.
   */
  static AuthorNode toContentNode(ContainerNode containerNode) {
    return containerNode;
  }
}
