package ro.dalvetec.options;

/**
 * Gives default values that replace the usual defaults of some options.
 */
public interface AlternateDefaultOptionsProvider {

  /**
   * @param key The option key.
   * @return <code>true</code> if this provider gives a default value for the key.
   */
  boolean hasDefaultValue(String key);
}
