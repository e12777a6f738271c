package ro.dalvetec.exml.options;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.OxygenSystemProperties;
import ro.dalvetec.options.DefaultOptions;

/**
 * Defaults supplied from outside the application: an options file named by the
 * {@value OxygenSystemProperties#COM_VALTEVIK_DEFAULT_OPTIONS} system property, as a URL or a
 * file path. Its values are merged over the built-in defaults, so an administrator can change what
 * every new user starts with without changing anyone's stored choices.
 */
public final class ExtraDefaultOptions {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ExtraDefaultOptions.class);

  /** Not instantiated. */
  private ExtraDefaultOptions() {
  }

  /**
   * Merges the external defaults, when the system property names them, into the given defaults.
   * A file that cannot be read is reported in the log and the built-in defaults stay as they are.
   *
   * @param defaults The defaults being built.
   */
  public static void setDefaults(DefaultOptions defaults) {
    URL location = getLocation();
    if (location != null) {
      try (InputStream in = location.openStream()) {
        defaults.merge(in, null, null);
      } catch (IOException e) {
        logger.warn("Cannot read the default options from " + location + ": " + e.getMessage(), e);
      }
    }
  }

  /**
   * @return Where the external defaults are, or null when the system property is not set or names
   *         nothing usable.
   */
  static URL getLocation() {
    String value = System.getProperty(OxygenSystemProperties.COM_VALTEVIK_DEFAULT_OPTIONS);
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    value = value.trim();
    try {
      return new URL(value);
    } catch (MalformedURLException e) {
      // Not a URL: a file path.
      try {
        return new File(value).toURI().toURL();
      } catch (MalformedURLException e1) {
        logger.warn("The default options location is not usable: " + value);
        return null;
      }
    }
  }
}
