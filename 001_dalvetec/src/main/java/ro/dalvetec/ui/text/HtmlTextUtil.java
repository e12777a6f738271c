package ro.dalvetec.ui.text;

import java.util.Locale;

/**
 * Tells whether the texts of Swing components are HTML (Swing renders texts that start with
 * "&lt;html&gt;" as HTML).
 */
public class HtmlTextUtil {

  /**
   * Private constructor, static access only.
   */
  private HtmlTextUtil() {
  }

  /**
   * @param text A text.
   * @return <code>true</code> if Swing renders it as HTML.
   */
  public static boolean isHtml(String text) {
    return text != null && text.trim().toLowerCase(Locale.ROOT).startsWith("<html");
  }
}
