package ro.dalvetec.exml.view;

import java.net.URL;

/**
 * A font that the styles of a document declare, to load from a file.
 */
public class FontLoadInfo {

  /**
   * The name the styles give to the font.
   */
  private final String fontFamily;

  /**
   * The font file.
   */
  private final URL url;

  /**
   * @param fontFamily The name the styles give to the font.
   * @param url The font file.
   */
  public FontLoadInfo(String fontFamily, URL url) {
    this.fontFamily = fontFamily;
    this.url = url;
  }

  /**
   * @return The name the styles give to the font.
   */
  public String getFontFamily() {
    return fontFamily;
  }

  /**
   * @return The font file.
   */
  public URL getUrl() {
    return url;
  }
}
