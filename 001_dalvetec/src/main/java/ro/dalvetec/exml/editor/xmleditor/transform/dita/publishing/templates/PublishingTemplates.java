package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The publishing templates.
 */
public interface PublishingTemplates {

  /**
   * The pdf_publishing.
   */
  String PDF_PUBLISHING = null;

  /**
   * The webhelp_publishing.
   */
  String WEBHELP_PUBLISHING = null;
}
