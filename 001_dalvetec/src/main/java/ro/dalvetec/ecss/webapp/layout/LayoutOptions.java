package ro.dalvetec.ecss.webapp.layout;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * The layout options.
 */
public class LayoutOptions {
  /** The parameter map. */
  private ParameterMap parameterMap;

  /**
   * Constructor.
   */
  public LayoutOptions(ParameterMap parameterMap) {
    this.parameterMap = parameterMap;
  }

  /**
   * Tells if imposed compact mode.
   */
  public boolean isImposedCompactMode() {
    return false;
  }

  /**
   * Tells if quick up down navigation.
   */
  public boolean isQuickUpDownNavigation() {
    return false;
  }
}
