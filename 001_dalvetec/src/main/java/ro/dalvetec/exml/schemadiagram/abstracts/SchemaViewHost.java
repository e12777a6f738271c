package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The schema view host.
 */
public interface SchemaViewHost<T> {
}
