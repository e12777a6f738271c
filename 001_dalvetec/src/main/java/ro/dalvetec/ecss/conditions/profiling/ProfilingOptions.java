package ro.dalvetec.ecss.conditions.profiling;

import ro.dalvetec.ecss.strictediting.StrictEditingContext;

/**
 * The profiling options.
 */
public class ProfilingOptions {
  /**
   * Gets the instance.
   */
  public static StrictEditingContext getInstance() {
    return null;
  }
}
