package ro.dalvetec.util;

/**
 * Helpers for the command line tools.
 */
public final class CommandLineUtil {

  /**
   * No instances.
   */
  private CommandLineUtil() {
  }

  /**
   * @param arg An argument.
   * @return <code>true</code> if it asks for help: <code>-h</code>, <code>-help</code>,
   *         <code>--help</code>, <code>/?</code> or <code>-?</code>.
   */
  public static boolean isHelpArgument(String arg) {
    if (arg == null) {
      return false;
    }
    String a = arg.trim().toLowerCase(java.util.Locale.ENGLISH);
    return "-h".equals(a) || "-help".equals(a) || "--help".equals(a) || "/?".equals(a) || "-?".equals(a);
  }
}
