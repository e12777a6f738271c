package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The configured template.
 */
public interface ConfiguredTemplate {
}
