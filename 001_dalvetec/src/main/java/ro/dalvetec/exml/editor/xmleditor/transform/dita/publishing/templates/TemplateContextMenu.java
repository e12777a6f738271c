package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template context menu.
 */
public class TemplateContextMenu {
}
