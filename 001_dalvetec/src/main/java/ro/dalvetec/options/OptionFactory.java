package ro.dalvetec.options;

/**
 * Factory used to create options.
 */
public class OptionFactory {

  /**
   * @see #getInstance()
   */
  private static OptionFactory instance = null;

  /**
   * Get the instance of the factory.
   * @return The factory instance.
   */
  public static OptionFactory getInstance() {
    // Created lazily and without synchronization. After setInstance(null), the next call creates a
    // default factory again.
    if (instance == null) {
      instance = new OptionFactory();
    }
    return instance;
  }
  
  /**
   * Set the instance of the option factory.
   * @param factory The new factory to use.
   */
  public static void setInstance(OptionFactory factory) {
	  OptionFactory.instance = factory;
  }

  /**
   * Create the option factory.
   */
  protected OptionFactory() { }
  
  /**
   * Create an option
   * @param optionKey The option key.
   * @param options The options map.
   * @return The option.
   */
  public NotifyableOption createOption(String optionKey, NotifyableMap options) {
    return new NotifyableOption(optionKey, options);
  }
}
