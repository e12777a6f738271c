package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The scenario exception.
 */
public class ScenarioException extends Exception {
  /**
   * Constructor.
   */
  public ScenarioException(String message) {
    super(message);
  }

  /**
   * Gets the styles.
   */
  public Styles getStyles(AuthorElement authorElement) {
    return null;
  }
}
