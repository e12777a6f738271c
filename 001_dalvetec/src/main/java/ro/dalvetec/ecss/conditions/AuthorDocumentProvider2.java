package ro.dalvetec.ecss.conditions;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * Provides an already built instance for AuthorDocument, can be used to 
 * decouple document construction and immediate use 
 */
public interface AuthorDocumentProvider2 {

  /**
   * @return The author document instance
   */
  public AuthorDocument getAuthorDocument();
}
