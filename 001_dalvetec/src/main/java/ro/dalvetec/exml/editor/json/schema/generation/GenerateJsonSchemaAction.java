package ro.dalvetec.exml.editor.json.schema.generation;

/**
 * Generate json schema action.
 */
public class GenerateJsonSchemaAction {}
