package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template resource.
 */
public interface TemplateResource {
}
