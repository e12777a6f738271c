package ro.dalvetec.exml.editor.xmleditor;

/**
 * The schema manager provider.
 */
public class SchemaManagerProvider {
}
