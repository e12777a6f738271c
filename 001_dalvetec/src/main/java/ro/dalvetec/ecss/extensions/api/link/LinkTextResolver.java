package ro.dalvetec.ecss.extensions.api.link;

import ro.dalvetec.ecss.extensions.AuthorExtensionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The link text resolver.
 */
public interface LinkTextResolver {
  /**
   * Activated.
   */
  void activated(AuthorExtensionContext authorExtensionContext);

  /**
   * Resolve reference.
   */
  String resolveReference(AuthorElement authorElement);
}
