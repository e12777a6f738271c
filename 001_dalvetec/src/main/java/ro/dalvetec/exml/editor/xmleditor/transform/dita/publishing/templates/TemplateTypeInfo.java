package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * Information about the types of publishing templates.
 */
public final class TemplateTypeInfo {

  /**
   * The kinds of publishing templates.
   */
  public enum Kind {
    /** Templates of the WebHelp output. */
    WEBHELP_PUBLISHING_TEMPLATE,
    /** Templates of the PDF output. */
    PDF_PUBLISHING_TEMPLATE;
  }

  /**
   * Private constructor: holds the kinds only.
   */
  private TemplateTypeInfo() {
  }
}
