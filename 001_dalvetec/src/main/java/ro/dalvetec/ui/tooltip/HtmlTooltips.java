package ro.dalvetec.ui.tooltip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prepares HTML tool tips: the base URL of their relative links is taken out of their
 * <code>&lt;base href="..."&gt;</code> element.
 */
public class HtmlTooltips {

  /** The base element. */
  private static final Pattern BASE =
      Pattern.compile("<base\\s+href\\s*=\\s*[\"']([^\"']*)[\"']\\s*/?>", Pattern.CASE_INSENSITIVE);

  /**
   * The content of a tool tip.
   */
  public static class HtmlTooltipContent {
    /** The base URL of the relative links, null if none. */
    public final String baseUrl;
    /** The HTML text, without the base element. */
    public final String text;

    /**
     * Constructor.
     *
     * @param baseUrl The base URL, may be null.
     * @param text    The text.
     */
    public HtmlTooltipContent(String baseUrl, String text) {
      this.baseUrl = baseUrl;
      this.text = text;
    }
  }

  /**
   * Private constructor, static access only.
   */
  private HtmlTooltips() {
  }

  /**
   * @param html The HTML of a tool tip.
   * @return Its content.
   */
  public static HtmlTooltipContent create(String html) {
    if (html == null) {
      return new HtmlTooltipContent(null, "");
    }
    Matcher m = BASE.matcher(html);
    if (m.find()) {
      return new HtmlTooltipContent(m.group(1), html.substring(0, m.start()) + html.substring(m.end()));
    }
    return new HtmlTooltipContent(null, html);
  }
}
