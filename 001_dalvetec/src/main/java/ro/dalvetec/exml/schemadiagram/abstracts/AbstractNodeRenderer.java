package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The abstract node renderer.
 */
public class AbstractNodeRenderer<T> {
}
