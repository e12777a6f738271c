package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template settings.
 */
public interface TemplateSettings {

  /**
   * The webhelp_publishing.
   */
  TemplateSettings WEBHELP_PUBLISHING = null;
}
