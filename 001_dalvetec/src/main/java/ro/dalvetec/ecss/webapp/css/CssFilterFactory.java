package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.exml.view.graphics.Font;

/**
 * Gives the CSS filters of the web author, and the font the browser shows documents in when the
 * CSS sets none.
 */
public class CssFilterFactory {
  /** The font family of the browser page. */
  private static final String HOST_FONT_FAMILY = "sans-serif";
  /** The font size of the browser page, in points. */
  private static final int HOST_FONT_SIZE = 12;

  /**
   * @return The font the browser shows documents in when the CSS sets none.
   */
  public Font getHostFont() {
    return new Font(HOST_FONT_FAMILY, 0, HOST_FONT_SIZE);
  }
}
