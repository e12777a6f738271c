package ro.dalvetec.options;

/**
 * A plain options map, for options read from or written to a file of their own.
 */
public class OptionsStorage extends DefaultOptions {

  /**
   * Constructor.
   *
   * @param lazy The lazy mode flag.
   * @param config The initial <code>{key, value}</code> pairs.
   */
  public OptionsStorage(boolean lazy, Object[][] config) {
    super(lazy, config);
  }

  /**
   * @return The global options of the application (not those of the current project).
   */
  public static NotifyableMap getGlobalOptions() {
    return ro.dalvetec.exml.options.Options.getInstance();
  }
}
