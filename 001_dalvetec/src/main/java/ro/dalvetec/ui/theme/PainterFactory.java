package ro.dalvetec.ui.theme;

import com.jidesoft.plaf.basic.ThemePainter;

/**
 * Creates the painter of the themed components.
 */
public class PainterFactory {

  /**
   * Private constructor, static access only.
   */
  private PainterFactory() {
  }

  /**
   * @return The painter of the theme.
   */
  public static ThemePainter create() {
    return Office2003XPThemePainter.getInstance();
  }
}
