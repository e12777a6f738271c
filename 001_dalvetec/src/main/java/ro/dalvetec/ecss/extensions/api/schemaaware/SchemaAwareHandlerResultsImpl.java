package ro.dalvetec.ecss.extensions.api.schemaaware;

/**
 * The schema aware handler results impl.
 */
public interface SchemaAwareHandlerResultsImpl extends SchemaAwareHandlerResult {
  /**
   * Add result.
   */
  void addResult(String text, int value);

  /**
   * Gets the result.
   */
  Object getResult(String text);
}
