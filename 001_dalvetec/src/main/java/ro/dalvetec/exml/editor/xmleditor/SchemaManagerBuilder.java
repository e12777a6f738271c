package ro.dalvetec.exml.editor.xmleditor;

/**
 * The schema manager builder.
 */
public class SchemaManagerBuilder {
}
