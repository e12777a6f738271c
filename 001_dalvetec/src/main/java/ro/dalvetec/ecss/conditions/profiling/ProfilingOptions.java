package ro.dalvetec.ecss.conditions.profiling;

/**
 * The profiling options.
 */
public class ProfilingOptions {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
