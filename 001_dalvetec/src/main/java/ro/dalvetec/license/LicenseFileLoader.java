package ro.dalvetec.license;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a license key stored as a resource.
 */
public final class LicenseFileLoader {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(LicenseFileLoader.class.getName());

  /**
   * Utility class.
   */
  private LicenseFileLoader() {
  }

  /**
   * @param loader The class loader that finds the resource.
   * @param resourceName The name of the key file.
   * @return The text of the key, or <code>null</code> when there is none or it cannot be read.
   */
  public static String loadLicenseKey(ClassLoader loader, String resourceName) {
    try (InputStream in = loader.getResourceAsStream(resourceName)) {
      if (in == null) {
        return null;
      }
      String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
      return text.isEmpty() ? null : text;
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
  }
}
