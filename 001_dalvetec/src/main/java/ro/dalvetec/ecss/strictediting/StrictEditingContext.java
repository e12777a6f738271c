package ro.dalvetec.ecss.strictediting;

/**
 * The strict editing context.
 */
public interface StrictEditingContext {
  /**
   * Gets the content count.
   */
  boolean getContentCount(int value, int value2, short value3);

  /**
   * Tells if enabled.
   */
  boolean isEnabled();
}
