package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template source.
 */
public interface TemplateSource {
}
