package ro.dalvetec.exml.schemadiagram.abstracts.host;

/**
 * The diagram host.
 */
public interface DiagramHost<T> {
}
