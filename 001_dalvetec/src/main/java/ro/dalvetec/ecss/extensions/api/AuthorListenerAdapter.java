package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * An author listener that does nothing: subclasses override the notifications they want.
 */
public class AuthorListenerAdapter implements AuthorListener {
  @Override
  public void beforeContentDelete(DocumentContentDeletedEvent event) {
  }

  @Override
  public void beforeAuthorNodeStructureChange(AuthorNode node) {
  }

  @Override
  public void beforeAuthorNodeNameChange(AuthorNode node) {
  }

  @Override
  public void beforeAttributeChange(AttributeChangedEvent event) {
  }

  @Override
  public void beforeDoctypeChange() {
  }

  @Override
  public void beforeContentInsert(DocumentContentInsertedEvent event) {
  }

  @Override
  public void authorNodeStructureChanged(AuthorNode parentNode) {
  }

  @Override
  public void authorNodeNameChanged(AuthorNode authorNode) {
  }

  @Override
  public void attributeChanged(AttributeChangedEvent event) {
  }

  @Override
  public void documentChanged(AuthorDocument oldDocument, AuthorDocument newDocument) {
  }

  @Override
  public void doctypeChanged() {
  }

  @Override
  public void contentInserted(DocumentContentInsertedEvent event) {
  }

  @Override
  public void contentDeleted(DocumentContentDeletedEvent event) {
  }
}
