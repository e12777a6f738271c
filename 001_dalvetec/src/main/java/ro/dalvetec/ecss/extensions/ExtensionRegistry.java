package ro.dalvetec.ecss.extensions;

/**
 * Keeps the defaults of the extensions that the program registers when it starts.
 */
public class ExtensionRegistry {
  /** The registered defaults; <code>null</code> until some are registered. */
  private static volatile ExtensionDefaults extensionDefaults;

  /**
   * Registers the defaults of the extensions, replacing those registered before.
   *
   * @param defaults The defaults.
   */
  public static void register(ExtensionDefaults defaults) {
    extensionDefaults = defaults;
  }

  /**
   * @return The registered defaults, or <code>null</code> if none were registered.
   */
  public static ExtensionDefaults getExtensionDefaults() {
    return extensionDefaults;
  }
}
