package ro.dalvetec.exml.editor.xsdeditor;

/**
 * Schema versions.
 */
public class SchemaVersions {}
