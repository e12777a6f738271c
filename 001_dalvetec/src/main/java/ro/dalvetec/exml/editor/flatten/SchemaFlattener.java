package ro.dalvetec.exml.editor.flatten;

/**
 * Schema flattener.
 */
public class SchemaFlattener {}
