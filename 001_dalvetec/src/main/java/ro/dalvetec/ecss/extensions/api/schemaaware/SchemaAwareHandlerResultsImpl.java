package ro.dalvetec.ecss.extensions.api.schemaaware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result of a schema aware editing operation: the values the operation reports (such as the
 * offset a fragment was inserted at), each under its identifier.
 */
public class SchemaAwareHandlerResultsImpl implements SchemaAwareHandlerResult {
  /** The identifier of the operation. */
  private final String operation;

  /** The values reported, by identifier. */
  private final Map<String, Object> results = new LinkedHashMap<>();

  /**
   * @param operation The identifier of the operation.
   */
  public SchemaAwareHandlerResultsImpl(String operation) {
    this.operation = operation;
  }

  /**
   * Reports a value.
   *
   * @param id The identifier of the value.
   * @param value The value.
   */
  public void addResult(String id, int value) {
    results.put(id, value);
  }

  /**
   * @param id The identifier of a value.
   * @return The value reported under the identifier, <code>null</code> when none was.
   */
  @Override
  public Object getResult(String id) {
    return results.get(id);
  }

  @Override
  public String toString() {
    return operation + " " + results;
  }
}
