package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The schema view.
 */
public interface SchemaView<T> {
}
