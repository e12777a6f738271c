package ro.dalvetec.exml.project.schema;

/**
 * The associated schema info.
 */
public interface AssociatedSchemaInfo {
}
