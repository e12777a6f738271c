package ro.dalvetec.exml;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a resource with the application the operating system associates with it: local files
 * with their default application, other locations in the browser.
 */
public final class SystemApplicationLauncher {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(SystemApplicationLauncher.class);

  /** Static access only. */
  private SystemApplicationLauncher() {
  }

  /**
   * Opens a resource with its system application.
   *
   * @param location The URL or URI of the resource.
   * @param reportErrors <code>true</code> to tell the user when it cannot be opened; otherwise
   *          the failure is only logged.
   * @return <code>true</code> when the system was asked to open it.
   */
  public static boolean open(String location, boolean reportErrors) {
    try {
      URI uri = new URI(location);
      File file = toLocalFile(uri);
      if (!Desktop.isDesktopSupported()) {
        throw new IOException("The system does not offer to open resources.");
      }
      if (file != null) {
        Desktop.getDesktop().open(file);
      } else {
        Desktop.getDesktop().browse(uri);
      }
      return true;
    } catch (URISyntaxException | IOException | UnsupportedOperationException | IllegalArgumentException
        | NullPointerException e) {
      logger.warn("Cannot open " + location + " with the system application: " + e.getMessage(), e);
      ApplicationContext context = ApplicationContext.getInstance();
      if (reportErrors && context != null) {
        context.showErrorMessage(e.getMessage(), "Cannot open " + location + " with the system application.", e);
      }
      return false;
    }
  }

  /**
   * @param uri A location.
   * @return The local file it names, or null when it is not a local file.
   */
  static File toLocalFile(URI uri) {
    if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getAuthority() == null) {
      return new File(uri);
    }
    return null;
  }
}
