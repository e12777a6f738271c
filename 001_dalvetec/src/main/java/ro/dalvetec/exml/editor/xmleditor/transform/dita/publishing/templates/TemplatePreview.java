package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template preview.
 */
public interface TemplatePreview {
}
