package ro.dalvetec.customscanners;

/**
 * Names of the validation engines.
 */
public class ScannerEngineNames {

  /**
   * The Saxon-EE engine name.
   * Reserved. Use {@link ro.dalvetec.customscanners.ValidationScanner#getPreconfiguredConfiguration(String)} to obtain the configuration identified by
   * the name.
   */
  public static final String SAXON_EE_NAME = "Saxon-EE";

  /**
   * Part of the name for libxml
   */
  public static final String LIBXML_NAME = "LIBXML";

}
