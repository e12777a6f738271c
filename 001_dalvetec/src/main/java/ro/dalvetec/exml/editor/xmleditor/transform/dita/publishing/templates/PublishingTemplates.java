package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The publishing outputs a template can hold settings for.
 */
public final class PublishingTemplates {

  /**
   * The settings of the PDF output.
   */
  public static final TemplateSettings PDF_PUBLISHING = TemplateSettings.PDF_PUBLISHING;

  /**
   * The settings of the WebHelp output.
   */
  public static final TemplateSettings WEBHELP_PUBLISHING = TemplateSettings.WEBHELP_PUBLISHING;

  /**
   * Private constructor: constants only.
   */
  private PublishingTemplates() {
  }
}
