package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.webapp.validation.WebappValidationAssistant;

/**
 * The webapp ws editor.
 */
public class WebappWSEditor {
  /** The webapp validation assistant. */
  private WebappValidationAssistant webappValidationAssistant;

  /** The author access. */
  private AuthorAccess authorAccess;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public WebappWSEditor(WebappValidationAssistant webappValidationAssistant, AuthorAccess authorAccess, String text) {
    this.webappValidationAssistant = webappValidationAssistant;
    this.authorAccess = authorAccess;
    this.text = text;
  }
}
