package ro.dalvetec.contentcompletion;

/**
 * Gives the schema manager that answers completion questions for a document.
 *
 * @param <T> The kind of schema manager.
 */
public interface SchemaManagerProvider<T> {

  /** @return The schema manager, or <code>null</code> when there is none. */
  T getSchemaManager();
}
