package ro.dalvetec.exml.modules.graph.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the file references of build files: against the URL of the file, or against its base
 * folder when the file names one.
 */
public class UrlResolver {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(UrlResolver.class.getName());

  /** No instances. */
  private UrlResolver() {
  }

  /**
   * @param file A file reference: a path, absolute or relative, or a URL.
   * @param url The URL to resolve a relative reference against.
   * @return The URL of the file, or <code>null</code> if it cannot be resolved.
   */
  public static URL resolve(String file, URL url) {
    if (file == null) {
      return null;
    }
    try {
      File asFile = new File(file);
      if (asFile.isAbsolute()) {
        return asFile.toURI().toURL();
      }
      return url != null ? new URL(url, file.replace('\\', '/')) : new URL(file);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param basedir The base folder named by the file, or <code>null</code>.
   * @param systemURL The URL of the file.
   * @return The URL of the base folder, with a trailing slash; the URL of the file when it names
   * no base folder.
   */
  public static URL resolveBaseUrl(String basedir, URL systemURL) {
    if (basedir == null || basedir.isEmpty()) {
      return systemURL;
    }
    String folder = basedir.endsWith("/") || basedir.endsWith("\\") ? basedir : basedir + "/";
    URL resolved = resolve(folder, systemURL);
    return resolved != null ? resolved : systemURL;
  }
}
