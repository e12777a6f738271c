package ro.dalvetec.exml.editor.xsdeditor.flatten;

import java.util.Locale;
import java.util.Set;

/**
 * Checks that a name may be the name of a file on every usual file system.
 */
public final class FileNameValidator {
  /**
   * The characters no file name may hold.
   */
  private static final String FORBIDDEN = "\\/:*?\"<>|";
  /**
   * The names Windows reserves for devices.
   */
  private static final Set<String> RESERVED = Set.of("CON", "PRN", "AUX", "NUL",
      "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
      "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9");

  /**
   * Static methods only.
   */
  private FileNameValidator() {
  }

  /**
   * @param name A file name.
   * @return Why it cannot be a file name, or <code>null</code> when it can.
   */
  public static String getErrorMessage(String name) {
    if (name == null || name.isEmpty()) {
      return "The name is empty.";
    }
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c < 32 || FORBIDDEN.indexOf(c) != -1) {
        return "The name contains an invalid character: '" + (c < 32 ? "\\u" + (int) c : String.valueOf(c)) + "'.";
      }
    }
    if (name.endsWith(".") || name.endsWith(" ")) {
      return "The name cannot end with a dot or a space.";
    }
    int dot = name.indexOf('.');
    String base = (dot == -1 ? name : name.substring(0, dot)).toUpperCase(Locale.ROOT);
    if (RESERVED.contains(base)) {
      return "The name is reserved by the system: " + base + ".";
    }
    return null;
  }
}
