package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author listener adapter.
 */
public interface AuthorListenerAdapter {
  /**
   * Author node structure changed.
   */
  void authorNodeStructureChanged(AuthorNode parentNode);

  /**
   * Author node name changed.
   */
  void authorNodeNameChanged(AuthorNode authorNode);

  /**
   * Attribute changed.
   */
  void attributeChanged(AttributeChangedEvent event);

  /**
   * Content deleted.
   */
  void contentDeleted(DocumentContentDeletedEvent event);

  /**
   * Content inserted.
   */
  void contentInserted(DocumentContentInsertedEvent event);

  /**
   * Doctype changed.
   */
  void doctypeChanged();

  /**
   * Document changed.
   */
  void documentChanged( AuthorDocument oldDocument, AuthorDocument newDocument);
}
