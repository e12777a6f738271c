package ro.dalvetec.exml.options.externalactions;

/**
 * Configure the extension function objects.
 */
public interface ExternalActionsConfigurer {
  
  /**
   * Configure the extension function.
   * 
   * @param frameworkDirectory   The source framework directory.
   * @param frameworkName        The source framework name.
   * @param baseDirectory        The base framework directory.
   */
  void configure(String frameworkDirectory, String frameworkName, String baseDirectory);
  
}
