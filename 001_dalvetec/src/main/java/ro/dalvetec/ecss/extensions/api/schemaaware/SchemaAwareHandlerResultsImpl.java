package ro.dalvetec.ecss.extensions.api.schemaaware;

/**
 * The schema aware handler results impl.
 */
public class SchemaAwareHandlerResultsImpl implements SchemaAwareHandlerResult {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public SchemaAwareHandlerResultsImpl(String text) {
    this.text = text;
  }

  /**
   * Add result.
   */
  public void addResult(String text, int value) {
  }

  /**
   * Gets the result.
   */
  public Object getResult(String text) {
    return null;
  }
}
