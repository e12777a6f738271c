package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The selection listener.
 */
public interface SelectionListener<T> {
}
