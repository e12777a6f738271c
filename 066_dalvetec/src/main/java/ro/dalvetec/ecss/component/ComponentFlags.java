package ro.dalvetec.ecss.component;

/**
 * The component flags.
 */
public interface ComponentFlags {
  /**
   * Tells if forced.
   */
  boolean isForced();

  /**
   * Tells if enabled.
   */
  boolean isEnabled();
}
