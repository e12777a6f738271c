package ro.dalvetec.ecss.extensions.api;

/**
 * The author schema aware editing handler.
 */
public interface AuthorSchemaAwareEditingHandler {
}
