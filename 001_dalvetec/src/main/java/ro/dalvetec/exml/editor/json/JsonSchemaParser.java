package ro.dalvetec.exml.editor.json;

/**
 * Json schema parser.
 */
public class JsonSchemaParser {}
