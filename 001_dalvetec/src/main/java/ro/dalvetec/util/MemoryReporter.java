package ro.dalvetec.util;

/**
 * Reports the memory the Java virtual machine uses, for messages shown when memory runs out.
 */
public final class MemoryReporter {

  /** One megabyte. */
  private static final long MB = 1024L * 1024L;

  /** The single instance. */
  private static final MemoryReporter INSTANCE = new MemoryReporter();

  private MemoryReporter() {
  }

  /**
   * @return The single instance.
   */
  public static MemoryReporter getInstance() {
    return INSTANCE;
  }

  /**
   * Describes the memory state: the maximum heap, the heap in use and the free heap, in megabytes.
   *
   * @param runGarbageCollector <code>true</code> to ask for a garbage collection before measuring.
   * @return The description, on one line.
   */
  public String getMemoryInfo(boolean runGarbageCollector) {
    Runtime runtime = Runtime.getRuntime();
    if (runGarbageCollector) {
      runtime.gc();
    }
    long max = runtime.maxMemory();
    long total = runtime.totalMemory();
    long free = runtime.freeMemory();
    long used = total - free;
    long available = max == Long.MAX_VALUE ? free : max - used;
    StringBuilder sb = new StringBuilder();
    sb.append("Memory: max ").append(max == Long.MAX_VALUE ? "unlimited" : (max / MB) + " MB");
    sb.append(", allocated ").append(total / MB).append(" MB");
    sb.append(", used ").append(used / MB).append(" MB");
    sb.append(", available ").append(available / MB).append(" MB.");
    return sb.toString();
  }
}
