package ro.dalvetec.ecss.author;

import java.util.function.Consumer;

import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ClassPathResourcesAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;

/**
 * The author access.
 */
public interface AuthorAccess extends ro.dalvetec.ecss.extensions.api.AuthorAccess {
  /**
   * Add author persistent highlight listener.
   */
  void addAuthorPersistentHighlightListener(Object value);

  /**
   * Adds a listener told of each caret move.
   *
   * @param listener Receives the event of each caret move.
   */
  void addCaretListener(Consumer<AuthorCaretEvent> listener);

  /**
   * Add document change listener.
   */
  void addDocumentChangeListener(Object value);

  /**
   * Gets the class path resources access.
   */
  ClassPathResourcesAccess getClassPathResourcesAccess();

  /**
   * Gets the document controller.
   */
  AuthorDocumentController getDocumentController();

  /**
   * Gets the editor access.
   */
  AuthorEditorAccess getEditorAccess();

  /**
   * Gets the workspace access.
   */
  AuthorWorkspaceAccess getWorkspaceAccess();
}
