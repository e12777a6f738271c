package ro.dalvetec.exml.editor.outline.links;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.util.BrowserUtil;

/**
 * Opens the HTML pages that links of the edited documents point to, in the system browser.
 */
public final class UrlOpener {

  /**
   * The single instance.
   */
  private static final UrlOpener instance = new UrlOpener();

  /**
   * Use {@link #getInstance()}.
   */
  private UrlOpener() {
  }

  /**
   * @return The single instance.
   */
  public static UrlOpener getInstance() {
    return instance;
  }

  /**
   * Opens a page in the system browser.
   *
   * @param url The page.
   * @throws MalformedURLException When the URL cannot be given to the browser.
   */
  public void openUrl(URL url) throws MalformedURLException {
    BrowserUtil.openURL(url);
  }
}
