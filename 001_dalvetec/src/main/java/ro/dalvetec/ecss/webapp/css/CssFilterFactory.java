package ro.dalvetec.ecss.webapp.css;

import java.util.List;

import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.view.FontLoadInfo;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * Gives the CSS filters of the web author, and the font the browser shows documents in when the
 * CSS sets none. The fonts that the styles declare are loaded by the browser, not on the server.
 */
public class CssFilterFactory implements DefaultFontProvider {
  /** The font family of the browser page. */
  private static final String HOST_FONT_FAMILY = "sans-serif";
  /** The font size of the browser page, in points. */
  private static final int HOST_FONT_SIZE = 12;

  /**
   * @return The font the browser shows documents in when the CSS sets none.
   */
  @Override
  public Font getHostFont() {
    return new Font(HOST_FONT_FAMILY, 0, HOST_FONT_SIZE);
  }

  /**
   * The browser loads the declared fonts itself, so the server loads none and none fails.
   *
   * @return <code>null</code>.
   */
  @Override
  public String registerAdditionalFonts(List<FontLoadInfo> fontLoadInfos) {
    return null;
  }

  /**
   * The browser knows a declared font by the name the document gave it.
   *
   * @return The font ID.
   */
  @Override
  public String getAdditionalRegisteredNativeFontName(String fontID) {
    return fontID;
  }
}
