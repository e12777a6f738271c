package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The schema view base.
 */
public class SchemaViewBase<T> {
}
