package ro.dalvetec.dbschema.convert.generator;

/**
 * The XML Schema of the chosen database tables could not be generated.
 */
public class SchemaGenerationException extends Exception {

  /**
   * Constructor.
   *
   * @param message What went wrong.
   */
  public SchemaGenerationException(String message) {
    super(message);
  }
}
