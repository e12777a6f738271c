package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Helps with the URLs of the web application, which may carry the user's credentials in their
 * user information.
 */
public class URLStreamHandlerWithContextUtil {

  /**
   * The single instance.
   */
  private static final URLStreamHandlerWithContextUtil INSTANCE = new URLStreamHandlerWithContextUtil();

  /**
   * Static access through {@link #getInstance()}.
   */
  private URLStreamHandlerWithContextUtil() {
  }

  /**
   * Returns the single instance.
   *
   * @return The instance.
   */
  public static URLStreamHandlerWithContextUtil getInstance() {
    return INSTANCE;
  }

  /**
   * Gives the text of a URL without its user information (user name and password), as it may be
   * shown or logged.
   *
   * @param url The URL, may be <code>null</code>.
   * @return The text of the URL without its user information, <code>null</code> for none.
   */
  public String toStrippedExternalForm(URL url) {
    URL stripped = URLUtil.clearUserInfo(url);
    return stripped != null ? stripped.toExternalForm() : null;
  }
}
