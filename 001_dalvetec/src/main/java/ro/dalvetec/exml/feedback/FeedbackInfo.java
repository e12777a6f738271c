package ro.dalvetec.exml.feedback;

/**
 * Facts about the running application sent with feedback and build reports.
 */
public final class FeedbackInfo {

  /** Bytes in a megabyte. */
  private static final long MB = 1024L * 1024L;

  /** Static access only. */
  private FeedbackInfo() {
  }

  /**
   * @return The memory of the Java virtual machine, as "used/total/max MB".
   */
  public static String getJvmMemory() {
    Runtime runtime = Runtime.getRuntime();
    return formatMemory(runtime.totalMemory() - runtime.freeMemory(), runtime.totalMemory(), runtime.maxMemory());
  }

  /**
   * @param used The used bytes.
   * @param total The bytes the virtual machine holds.
   * @param max The most bytes it may hold.
   * @return The amounts in megabytes, as "used/total/max MB".
   */
  static String formatMemory(long used, long total, long max) {
    return used / MB + "/" + total / MB + "/" + max / MB + " MB";
  }
}
