package ro.dalvetec.exml.options;

/**
 * Computes the value of an option each time it is read. Registered among the default options
 * where the default value depends on the running environment.
 *
 * @param <T> The type of the computed value.
 */
public interface OptionValueProvider<T> {

  /**
   * @return The current value of the option.
   */
  T getValue();
}
