package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The abstract schema viewport.
 */
public class AbstractSchemaViewport<T> {
}
