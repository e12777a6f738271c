package ro.dalvetec.exml.validate.scanners.yaml;

/**
 * The yaml parse exception.
 */
public class YamlParseException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public YamlParseException(String message) {
    super(message);
  }
}
