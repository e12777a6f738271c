package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.Content;

/**
 * Something whose text lives in a document content.
 */
public interface DomDocument {

  /**
   * @return The document content.
   */
  Content getContent();
}
