package ro.dalvetec.ecss.strictediting;

/**
 * The strict editing context.
 */
public interface StrictEditingContext {
  /**
   * Tells if enabled.
   */
  boolean isEnabled();
}
