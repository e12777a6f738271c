package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The node renderer.
 */
public interface NodeRenderer<T> {
}
