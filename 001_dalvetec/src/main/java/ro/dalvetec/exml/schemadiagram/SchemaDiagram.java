package ro.dalvetec.exml.schemadiagram;

/**
 * The schema diagram.
 */
public interface SchemaDiagram {
}
