package ro.dalvetec.exml.editor.json.schema.conversion.ui;

/**
 * Convert json schema action.
 */
public class ConvertJsonSchemaAction {}
