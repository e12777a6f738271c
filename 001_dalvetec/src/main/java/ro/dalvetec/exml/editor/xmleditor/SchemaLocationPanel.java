package ro.dalvetec.exml.editor.xmleditor;

/**
 * The schema location panel.
 */
public class SchemaLocationPanel {
}
