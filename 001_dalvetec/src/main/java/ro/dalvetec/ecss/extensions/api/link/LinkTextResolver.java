package ro.dalvetec.ecss.extensions.api.link;

import ro.dalvetec.ecss.extensions.AuthorExtensionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Implemented by the document types to give the text shown for a link: the text of the target it
 * points to.
 */
public interface LinkTextResolver {
  /**
   * Called when the document type becomes active for a document.
   *
   * @param authorExtensionContext The context of the extension.
   */
  void activated(AuthorExtensionContext authorExtensionContext);

  /**
   * @param node A node that is a link.
   * @return The text of the target, or <code>null</code> to show the link as it is.
   * @throws InvalidLinkException When the link cannot be resolved.
   */
  String resolveReference(AuthorNode node) throws InvalidLinkException;
}
