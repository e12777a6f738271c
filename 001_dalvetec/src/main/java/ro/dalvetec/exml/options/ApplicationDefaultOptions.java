package ro.dalvetec.exml.options;

import java.util.Map;

/**
 * The default options of the application, the values every option has until the user sets
 * another. {@link Options} loads it as its defaults.
 */
final class ApplicationDefaultOptions extends AbstractDefaultOptions {

  /**
   * Constructor, fills every default.
   */
  ApplicationDefaultOptions() {
    super();
  }

  /**
   * The provider is kept in the store itself; {@link #getObject(String, Class)} asks it for the
   * value on every read.
   *
   * @see ro.dalvetec.exml.options.OptionProviderRegistry#putValueProvider(String, OptionValueProvider, boolean)
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public void putValueProvider(String key, OptionValueProvider<?> provider, boolean computeOnce) {
    Map objects = getObjectsMap();
    objects.put(key, computeOnce ? provider.getValue() : provider);
  }
}
