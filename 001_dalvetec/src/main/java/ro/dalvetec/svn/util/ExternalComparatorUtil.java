package ro.dalvetec.svn.util;

/**
 * The command line of the external comparison application.
 */
public class ExternalComparatorUtil {

  /**
   * Utility class.
   */
  private ExternalComparatorUtil() {
  }

  /**
   * @return The arguments put after the application path: the two compared files.
   */
  public static String getDefaultArguments() {
    return " \"${file1}\" \"${file2}\"";
  }
}
