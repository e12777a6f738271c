package ro.dalvetec.ecss.webapp.layout;

/**
 * The layout options.
 */
public class LayoutOptions {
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
