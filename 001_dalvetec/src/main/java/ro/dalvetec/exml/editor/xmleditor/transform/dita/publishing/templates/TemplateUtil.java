package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template util.
 */
public interface TemplateUtil {
}
