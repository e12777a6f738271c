package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.net.URL;

/**
 * The url stream handler with context util.
 */
public class URLStreamHandlerWithContextUtil {
  /**
   * Gets the instance.
   */
  public static URLStreamHandlerWithContextUtil getInstance() {
    return null;
  }

  /**
   * To stripped external form.
   */
  public String toStrippedExternalForm(URL uRL) {
    return null;
  }
}
