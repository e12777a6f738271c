package ro.dalvetec.ecss.conditions;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * The document provider.
 */
public interface DocumentProvider {
  /**
   * Gets the document.
   */
  AuthorDocument getDocument();
}
