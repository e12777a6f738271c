package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The diagram component.
 */
public class DiagramComponent<T> {
}
