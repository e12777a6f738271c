package ro.dalvetec.schemaconverter;

/**
 * A schema could not be converted.
 */
public class SchemaConverterException extends Exception {

  /**
   * @param message What went wrong.
   */
  public SchemaConverterException(String message) {
    super(message);
  }
}
