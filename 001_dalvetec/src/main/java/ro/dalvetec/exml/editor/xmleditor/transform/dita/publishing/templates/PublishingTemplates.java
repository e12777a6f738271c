package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The publishing templates.
 */
public interface PublishingTemplates {
}
