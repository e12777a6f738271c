package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

/**
 * The template context.
 */
public interface TemplateContext {
}
