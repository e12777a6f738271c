package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The validating author reference resolver.
 */
public interface ValidatingAuthorReferenceResolver {
  /**
   * Check target.
   */
  void checkTarget(AuthorNode authorNode, AuthorDocumentImpl authorDocumentImpl);
}
