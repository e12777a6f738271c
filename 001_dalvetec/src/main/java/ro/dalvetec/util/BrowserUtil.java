package ro.dalvetec.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.UrlPolicy;

/**
 * Opens URLs in a web browser: the one the policy names, else the system's.
 */
public final class BrowserUtil {
  private static final Logger logger = LoggerFactory.getLogger(BrowserUtil.class.getName());

  /**
   * The schemes that run code instead of naming a resource.
   */
  private static final String[] SCRIPT_SCHEMES = {"javascript:", "vbscript:", "data:"};

  /**
   * No instances.
   */
  private BrowserUtil() {
  }

  /**
   * @param url A URL.
   * @param policy The browser policy, may be <code>null</code>.
   * @param plugin <code>true</code> while a plug-in is being initialized.
   * @return <code>true</code> if the URL may be opened: it is not blank and does not run script code.
   */
  public static boolean isAllowed(String url, UrlPolicy policy, boolean plugin) {
    if (url == null || url.trim().isEmpty()) {
      return false;
    }
    String lower = url.trim().toLowerCase(Locale.ENGLISH);
    for (String scheme : SCRIPT_SCHEMES) {
      if (lower.startsWith(scheme)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Opens a URL in the system's browser.
   *
   * @param url The URL.
   * @throws MalformedURLException If the URL cannot be opened as a URI.
   */
  public static void openURL(URL url) throws MalformedURLException {
    try {
      url.toURI();
    } catch (URISyntaxException e) {
      throw new MalformedURLException(e.getMessage());
    }
    openUrl(url.toExternalForm(), null, false);
  }

  /**
   * Opens a URL in a browser.
   *
   * @param url The URL.
   * @param policy Names the browser to use when it is enabled, may be <code>null</code>.
   * @param plugin <code>true</code> while a plug-in is being initialized.
   */
  public static void openUrl(String url, UrlPolicy policy, boolean plugin) {
    if (!isAllowed(url, policy, plugin)) {
      logger.warn("Not allowed to open: " + url);
      return;
    }
    try {
      if (policy != null && policy.isBrowserEnabled() && policy.getBrowserPath() != null
          && !policy.getBrowserPath().trim().isEmpty()) {
        List<String> command = new ArrayList<>();
        command.add(policy.getBrowserPath());
        String args = policy.getBrowserArguments();
        if (args != null && !args.trim().isEmpty()) {
          for (String arg : args.trim().split("\\s+")) {
            command.add(arg);
          }
        }
        command.add(url);
        new ProcessBuilder(command).start();
      } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URL(url).toURI());
      } else {
        logger.warn("No browser to open: " + url);
      }
    } catch (URISyntaxException | IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
