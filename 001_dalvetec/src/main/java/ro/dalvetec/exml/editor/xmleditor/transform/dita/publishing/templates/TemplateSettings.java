package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The publishing outputs whose settings a publishing template holds.
 */
public enum TemplateSettings {
  /** The settings of the WebHelp output. */
  WEBHELP_PUBLISHING,
  /** The settings of the PDF output. */
  PDF_PUBLISHING;
}
