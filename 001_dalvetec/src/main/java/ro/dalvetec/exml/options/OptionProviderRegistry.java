package ro.dalvetec.exml.options;

/**
 * Options whose values may be computed when they are read, by an {@link OptionValueProvider}.
 */
public interface OptionProviderRegistry {

  /**
   * Registers the provider of an option's value.
   *
   * @param key The option key.
   * @param provider Computes the value.
   * @param computeOnce <code>true</code> to compute the value now and keep it, <code>false</code>
   * to compute it on every read.
   */
  void putValueProvider(String key, OptionValueProvider<?> provider, boolean computeOnce);

  /**
   * Registers the provider of an option's value, computed on every read.
   *
   * @param optionName The option key.
   * @param optionValueProvider Computes the value.
   */
  void setValueProvider(String optionName, OptionValueProvider optionValueProvider);
}
