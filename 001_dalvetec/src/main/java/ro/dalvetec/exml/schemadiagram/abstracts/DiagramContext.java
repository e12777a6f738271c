package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The diagram context.
 */
public interface DiagramContext<T> {
}
