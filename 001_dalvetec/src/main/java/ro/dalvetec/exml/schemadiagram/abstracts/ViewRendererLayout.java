package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The view renderer layout.
 */
public interface ViewRendererLayout {
}
