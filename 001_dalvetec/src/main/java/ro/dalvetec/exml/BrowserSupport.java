package ro.dalvetec.exml;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a result (of a transformation, for example) to the user: web pages in the browser, other
 * documents (PDF, images) with the application the system associates with them.
 */
public final class BrowserSupport {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(BrowserSupport.class);

  /** Static access only. */
  private BrowserSupport() {
  }

  /**
   * @param url The result.
   * @param mimeType Its content type, null when unknown.
   * @return <code>true</code> when the system was asked to show it.
   */
  public static boolean openInBrowser(URL url, String mimeType) {
    if (url == null) {
      return false;
    }
    if (!isWebPage(mimeType)) {
      return SystemApplicationLauncher.open(url.toString(), true);
    }
    try {
      if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        throw new IOException("The system has no browser to open it.");
      }
      Desktop.getDesktop().browse(url.toURI());
      return true;
    } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
      logger.warn("Cannot open " + url + " in the browser: " + e.getMessage(), e);
      return SystemApplicationLauncher.open(url.toString(), true);
    }
  }

  /**
   * @param mimeType A content type, null when unknown.
   * @return <code>true</code> for content a browser shows: web pages, XML, text and unknown
   *         content.
   */
  static boolean isWebPage(String mimeType) {
    if (mimeType == null) {
      return true;
    }
    String type = mimeType.toLowerCase(java.util.Locale.ROOT);
    return type.contains("html") || type.contains("xml") || type.startsWith("text/") || type.contains("svg");
  }
}
