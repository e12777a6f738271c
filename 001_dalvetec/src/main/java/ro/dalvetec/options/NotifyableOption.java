package ro.dalvetec.options;

/**
 * One option of an options map, usable as the alternate default of that option for another map.
 */
public class NotifyableOption implements AlternateDefaultOptionsProvider {

  /**
   * The option key.
   */
  private final String optionKey;

  /**
   * The options map that holds the value.
   */
  private final NotifyableMap options;

  /**
   * Constructor.
   *
   * @param optionKey The option key.
   * @param options The options map that holds the value.
   */
  public NotifyableOption(String optionKey, NotifyableMap options) {
    this.optionKey = optionKey;
    this.options = options;
  }

  /**
   * @see ro.dalvetec.options.AlternateDefaultOptionsProvider#hasDefaultValue(java.lang.String)
   */
  @Override
  public boolean hasDefaultValue(String key) {
    return optionKey.equals(key) && options.hasProperty(key);
  }

  /**
   * @param key The option key.
   * @param type The expected type.
   * @return The value of the option, if it is this option and of the type; else <code>null</code>.
   */
  public Object getDefaultValue(String key, Class<?> type) {
    if (!optionKey.equals(key)) {
      return null;
    }
    Object value = options.getObjectsMap().get(key);
    return type == null || type.isInstance(value) ? value : null;
  }
}
