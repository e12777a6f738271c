package ro.dalvetec.ecss.extensions.api;

/**
 * The reference resolver sax parse exception.
 */
public class ReferenceResolverSAXParseException extends Exception {
  /**
   * Constructor.
   */
  public ReferenceResolverSAXParseException(String message) {
    super(message);
  }
}
