package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The schema selection listener.
 */
public interface SchemaSelectionListener<T> {
}
