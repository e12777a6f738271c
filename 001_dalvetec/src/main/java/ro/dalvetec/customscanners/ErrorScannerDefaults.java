package ro.dalvetec.customscanners;

/**
 * The custom validation engines that the application configures itself.
 */
public class ErrorScannerDefaults {

  /**
   * No instances.
   */
  private ErrorScannerDefaults() {
  }

  /**
   * @return The default engines: Saxon-EE, run inside the application, for XML documents
   *     (validated against their XML Schema) and XSLT stylesheets (compiled).
   */
  public static PluggableErrorScannerConfiguration[] getDefaultConfigurations() {
    return new PluggableErrorScannerConfiguration[] {
        new PluggableErrorScannerConfiguration(ScannerEngineNames.SAXON_EE_NAME, null,
            new String[] {"text/xml", "text/xsl"}, new String[] {"", ""}, true)
    };
  }
}
