package ro.dalvetec.xml.transformer;

/**
 * What the names of the transformation engines tell: which ones read JSON, and the optimization
 * level an engine runs with.
 */
public final class TransformerEngines {

  /** The Saxon optimization level with every optimization. */
  private static final int FULL_OPTIMIZATION = 10;

  /** The Saxon optimization level with no optimization. */
  private static final int NO_OPTIMIZATION = 0;

  /**
   * No instances.
   */
  private TransformerEngines() {
  }

  /**
   * @param engine An engine name, like {@link TransformerConstants#SAXON_HE_XQUERY_JSON}.
   * @return <code>true</code> for the engines that take JSON input (their names end in " JSON").
   */
  public static boolean isJSONEngine(String engine) {
    return engine != null && engine.endsWith(" JSON");
  }

  /**
   * @param engine The engine name.
   * @param isJSONPlugin <code>true</code> when the engine runs for the JSON tools.
   * @param useOptimizations <code>true</code> when the options enable the optimizations.
   * @return The Saxon optimization level: all optimizations or none.
   */
  public static Integer getOptimizationLevel(String engine, boolean isJSONPlugin, boolean useOptimizations) {
    return useOptimizations ? FULL_OPTIMIZATION : NO_OPTIMIZATION;
  }
}
