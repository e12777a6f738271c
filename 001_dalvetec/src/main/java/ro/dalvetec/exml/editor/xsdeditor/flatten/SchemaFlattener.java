package ro.dalvetec.exml.editor.xsdeditor.flatten;

/**
 * Schema flattener.
 */
public class SchemaFlattener {}
