package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.component.styles.StylesListener;
import ro.dalvetec.ecss.webapp.DocumentContext;

/**
 * The webapp styles filter.
 */
public class WebappStylesFilter implements StylesListener {
  /** The document context. */
  private DocumentContext documentContext;

  /**
   * Constructor.
   */
  public WebappStylesFilter(DocumentContext documentContext) {
    this.documentContext = documentContext;
  }

  /**
   * Tells if active.
   */
  public boolean isActive() {
    return false;
  }
}
