package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

/**
 * The template list updater.
 */
public interface TemplateListUpdater {
}
