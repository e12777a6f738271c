package ro.dalvetec.ecss.dom;

import java.net.URL;
import ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl;

/**
 * The author document model.
 */
public class AuthorDocumentModel {
  /** The u rl. */
  private URL uRL;

  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /**
   * Constructor.
   */
  public AuthorDocumentModel(URL uRL, Object value, Object value2) {
    this.uRL = uRL;
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Gets the author document controller.
   */
  public AuthorDocumentControllerImpl getAuthorDocumentController() {
    return null;
  }
}
