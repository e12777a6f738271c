package ro.dalvetec.xml.transformer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the names under which a processor is shown or was saved into the name the program keeps
 * its settings under.
 */
public final class TransformerNames {
  /** The Saxon processor names, with the version the display names add after them. */
  private static final Pattern SAXON_WITH_VERSION = Pattern.compile(
      "(Saxon-(?:HE|PE|EE)(?: XQuery)?(?: JSON)?)\\s+\\d+(?:\\.\\d+)*[A-Za-z0-9.\\-]*");

  /**
   * No instances.
   */
  private TransformerNames() {
  }

  /**
   * Gives the processor name without the version a display name adds, such as "Saxon-PE 12.5"
   * for {@link TransformerConstants#SAXON_PE}; other names, and <code>null</code>, are returned
   * as they are, without surrounding spaces.
   *
   * @param name A processor name, may be <code>null</code>.
   * @return The name the settings are kept under.
   */
  public static String normalizeName(String name) {
    if (name == null) {
      return null;
    }
    String trimmed = name.trim();
    Matcher matcher = SAXON_WITH_VERSION.matcher(trimmed);
    return matcher.matches() ? matcher.group(1) : trimmed;
  }
}
