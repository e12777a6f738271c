package ro.dalvetec.exml.validate.scanners;

/**
 * The progress monitor.
 */
public class ProgressMonitor {
  /**
   * Close.
   * @param text The text.
   */
  public static void close(String text) {
    // W6 TODO
  }

  /**
   * Set problems count.
   * @param value The value.
   */
  public static void setProblemsCount(int value) {
    // W6 TODO
  }

  /**
   * Scan started.
   * @param engineName The engine name.
   * @param systemId The system id.
   * @param object The object.
   */
  public static void scanStarted(String engineName, String systemId, Object object) {
    // W6 TODO
  }

  /**
   * Scan finished.
   * @param value The value.
   */
  public static void scanFinished(int value) {
    // W6 TODO
  }

  /**
   * Reflection failed.
   * @param problemCount The number of problems.
   */
  public static void reflectionFailed(int problemCount) {
    // W6 TODO
  }

  /**
   * Start.
   * @param text The text.
   * @param urlStr The url str.
   * @param object The object.
   */
  public static void start(String text, String urlStr, Object object) {
    // W6 TODO
  }

  /**
   * Finish.
   * @param value The value.
   */
  public static void finish(int value) {
    // W6 TODO
  }
}
