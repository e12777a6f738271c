package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The abstract diagram.
 */
public interface AbstractDiagram {
}
