package ro.dalvetec.exml.editor.validate;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.util.BrowserUtil;

/**
 * Opens the URLs that the validation problems point to: the pages that explain a problem in the
 * system browser, the documents in an editor.
 */
public final class UrlOpener {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlOpener.class.getName());

  /**
   * Static methods only.
   */
  private UrlOpener() {
  }

  /**
   * @param url The URL.
   * @param inEditor <code>true</code> to open it in an editor, <code>false</code> in the system browser.
   */
  public static void openUrl(URL url, boolean inEditor) {
    if (inEditor) {
      ApplicationContext.getInstance().openInEditor(url);
    } else {
      try {
        BrowserUtil.openURL(url);
      } catch (MalformedURLException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }
}
