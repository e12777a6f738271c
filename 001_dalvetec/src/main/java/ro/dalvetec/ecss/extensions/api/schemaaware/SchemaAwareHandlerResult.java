package ro.dalvetec.ecss.extensions.api.schemaaware;

/**
 * The schema aware handler result.
 */
public interface SchemaAwareHandlerResult {
  /**
   * Gets the result.
   */
  Object getResult(String text);
}
