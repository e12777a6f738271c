package ro.dalvetec.exml.editor.xsdeditor.schemadom;

/**
 * Schema node.
 */
public class SchemaNode {}
