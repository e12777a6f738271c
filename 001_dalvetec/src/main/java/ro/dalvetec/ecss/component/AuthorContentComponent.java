package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;

/**
 * The author content component.
 */
public interface AuthorContentComponent {
  /**
   * Gets the controller.
   */
  AuthorDocumentController getController();

  /**
   * Gets the host.
   */
  Object getHost();
}
