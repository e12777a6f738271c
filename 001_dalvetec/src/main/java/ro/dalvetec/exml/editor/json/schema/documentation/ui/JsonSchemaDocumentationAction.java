package ro.dalvetec.exml.editor.json.schema.documentation.ui;

/**
 * Json schema documentation action.
 */
public class JsonSchemaDocumentationAction {}
