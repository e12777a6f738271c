package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The value size.
 */
public interface ValueSize {
}
