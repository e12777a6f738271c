package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The abstract renderer registry.
 */
public class AbstractRendererRegistry<T> {
}
