package ro.dalvetec.util.windows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Reads values of the Windows registry with the <code>reg query</code> command.
 */
public final class RegistryQuery {
  private static final Logger logger = LoggerFactory.getLogger(RegistryQuery.class.getName());

  /**
   * No instances.
   */
  private RegistryQuery() {
  }

  /**
   * @param root The root key, as <code>HKEY_CURRENT_USER</code>.
   * @param key The key under the root.
   * @param name The value name.
   * @return The value, or <code>null</code> if it is not set or this is not Windows.
   */
  public static String getStringValue(String root, String key, String name) {
    String[] typeAndValue = query(root, key, name);
    return typeAndValue == null ? null : typeAndValue[1];
  }

  /**
   * @param root The root key, as <code>HKEY_CURRENT_USER</code>.
   * @param key The key under the root.
   * @param name The value name.
   * @return The value, or <code>null</code> if it is not set, no number or this is not Windows.
   */
  public static Integer getIntegerValue(String root, String key, String name) {
    String[] typeAndValue = query(root, key, name);
    if (typeAndValue == null) {
      return null;
    }
    String value = typeAndValue[1].trim();
    try {
      return value.startsWith("0x") ? Integer.valueOf(Integer.parseUnsignedInt(value.substring(2), 16))
          : Integer.valueOf(value);
    } catch (java.lang.NumberFormatException e) {
      return null;
    }
  }

  /**
   * Runs <code>reg query</code> for a value.
   *
   * @param root The root key.
   * @param key The key.
   * @param name The value name.
   * @return The type and the value, or <code>null</code>.
   */
  private static String[] query(String root, String key, String name) {
    if (!PlatformDetector.isWin()) {
      return null;
    }
    try {
      Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", name).redirectErrorStream(true).start();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          String trimmed = line.trim();
          if (trimmed.startsWith(name + " ") || trimmed.startsWith(name + "\t")) {
            String[] parts = trimmed.substring(name.length()).trim().split("\\s+", 2);
            if (parts.length == 2 && parts[0].startsWith("REG_")) {
              return parts;
            }
          }
        }
      } finally {
        process.destroy();
      }
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
    }
    return null;
  }
}
