package ro.dalvetec.exml.editor.xmleditor.schemaassociation;

/**
 * The schema sax handler.
 */
public class SchemaSaxHandler {
}
