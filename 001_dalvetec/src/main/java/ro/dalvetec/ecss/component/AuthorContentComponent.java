package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The author content component.
 */
public interface AuthorContentComponent {
  /**
   * Gets the controller.
   */
  AuthorDocumentImpl getController();

  /**
   * Gets the host.
   */
  Object getHost();
}
