package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The schema diagram.
 */
public interface SchemaDiagram<T> {
}
