package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.component.styles.StylesListener;

/**
 * The webapp styles filter.
 */
public class WebappStylesFilter implements StylesListener {
  /**
   * Tells if active.
   */
  public boolean isActive() {
    return false;
  }
}
