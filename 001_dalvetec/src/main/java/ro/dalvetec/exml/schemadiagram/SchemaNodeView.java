package ro.dalvetec.exml.schemadiagram;

/**
 * The schema node view.
 */
public class SchemaNodeView {
}
