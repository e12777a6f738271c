package ro.dalvetec.exml.schemadiagram;

/**
 * The schema tree model.
 */
public interface SchemaTreeModel {
}
