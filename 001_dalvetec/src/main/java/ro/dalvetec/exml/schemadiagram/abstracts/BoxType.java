package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The box type.
 */
public interface BoxType {
}
