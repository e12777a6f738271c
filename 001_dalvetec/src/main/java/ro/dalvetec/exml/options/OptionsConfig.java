package ro.dalvetec.exml.options;

/**
 * The configurations an options store is built with: the table of initial
 * <code>{key, value}</code> pairs that the store holds before anything is loaded or set.
 */
public final class OptionsConfig {

  /**
   * The configuration of a plain options store: no initial values, every key falls back to the
   * defaults of the store.
   */
  public static final Object[][] DEFAULT = new Object[0][0];

  /**
   * The configuration used when options are read or written as a standalone file (frameworks,
   * transformation scenarios): no initial values either.
   */
  public static final Object[][] DEFAULT_CONFIG = new Object[0][0];

  /**
   * Constants only.
   */
  private OptionsConfig() {
  }
}
