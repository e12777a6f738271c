package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The default view renderer.
 */
public class DefaultViewRenderer<T> {
}
