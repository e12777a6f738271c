package ro.dalvetec.ecss.extensions.api.webapp.formcontrols;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The webapp form control renderer registry.
 */
public class WebappFormControlRendererRegistry {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(WebappFormControlRendererRegistry.class.getName());

  /**
   * The style elements of an HTML content.
   */
  private static final Pattern STYLE = Pattern.compile("<style[^>]*>(.*?)</style\\s*>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /**
   * Gets the CSS that the HTML content shown by an <code>oxy_htmlContent</code> form control needs:
   * the text of the style elements of the HTML content.
   *
   * @param text The location of the HTML content.
   * @return The CSS, one style element a line; empty when the content has none or cannot be read.
   */
  public static String getHTMLContentCss(String text) {
    StringBuilder css = new StringBuilder();
    try (InputStream in = new URL(text).openStream()) {
      Matcher matcher = STYLE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      while (matcher.find()) {
        css.append(matcher.group(1).trim()).append('\n');
      }
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
    return css.toString();
  }
}
