package ro.dalvetec.ecss.extensions;

/**
 * The extension registry.
 */
public class ExtensionRegistry {
  /**
   * Register.
   */
  public static void register(ExtensionDefaults extensionDefaults) {
  }
}
