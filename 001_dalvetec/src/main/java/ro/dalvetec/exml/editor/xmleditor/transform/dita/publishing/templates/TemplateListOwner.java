package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template list owner.
 */
public interface TemplateListOwner {
}
