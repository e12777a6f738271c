package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author listener.
 */
public interface AuthorListener {
  /**
   * Before content delete.
   */
  void beforeContentDelete(DocumentContentDeletedEvent arg0);

  /**
   * Before author node structure change.
   */
  void beforeAuthorNodeStructureChange(AuthorNode arg0);

  /**
   * Before author node name change.
   */
  void beforeAuthorNodeNameChange(AuthorNode arg0);

  /**
   * Before attribute change.
   */
  void beforeAttributeChange(AttributeChangedEvent arg0);

  /**
   * Before doctype change.
   */
  void beforeDoctypeChange();

  /**
   * Before content insert.
   */
  void beforeContentInsert(DocumentContentInsertedEvent arg0);

  /**
   * Author node structure changed.
   */
  void authorNodeStructureChanged(AuthorNode arg0);

  /**
   * Author node name changed.
   */
  void authorNodeNameChanged(AuthorNode arg0);

  /**
   * Attribute changed.
   */
  void attributeChanged(AttributeChangedEvent arg0);

  /**
   * Document changed.
   */
  void documentChanged(AuthorDocument arg0, AuthorDocument arg1);

  /**
   * Doctype changed.
   */
  void doctypeChanged();

  /**
   * Content inserted.
   */
  void contentInserted(DocumentContentInsertedEvent arg0);

  /**
   * Content deleted.
   */
  void contentDeleted(DocumentContentDeletedEvent arg0);
}
