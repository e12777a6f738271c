package ro.dalvetec.exml.schemadiagram;

/**
 * The schema cell renderer.
 */
public interface SchemaCellRenderer {
}
