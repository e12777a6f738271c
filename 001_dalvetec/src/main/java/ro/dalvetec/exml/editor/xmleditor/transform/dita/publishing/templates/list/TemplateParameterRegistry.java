package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

/**
 * The template parameter registry.
 */
public interface TemplateParameterRegistry {
}
