package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The base template type.
 */
public class BaseTemplateType {
}
