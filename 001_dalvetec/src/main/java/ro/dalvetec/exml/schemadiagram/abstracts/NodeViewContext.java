package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The node view context.
 */
public interface NodeViewContext<T> {
}
