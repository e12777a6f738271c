package ro.dalvetec.options;

import ro.dalvetec.exml.options.OptionValueProvider;

/**
 * An options map whose values may be computed on demand by value providers.
 */
public class OptionsProperties extends DefaultOptions {

  /**
   * Constructor.
   *
   * @param lazy The lazy mode flag.
   * @param config The initial <code>{key, value}</code> pairs.
   */
  public OptionsProperties(boolean lazy, Object[][] config) {
    super(lazy, config);
  }

  /**
   * Stores a provider that computes the value of a key when it is asked for.
   *
   * @param key The key.
   * @param provider The provider.
   */
  public void putValueProvider(String key, OptionValueProvider<?> provider) {
    putObject(key, provider);
  }
}
