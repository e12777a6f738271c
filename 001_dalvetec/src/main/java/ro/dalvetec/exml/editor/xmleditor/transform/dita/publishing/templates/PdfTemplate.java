package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.PublishingTemplate;

/**
 * The pdf template.
 */
public class PdfTemplate {

  /**
   * Creates the pdf template.
   */
  public PdfTemplate(PublishingTemplate template, String fullTemplatePathVal, String fullTemplatePathVal2, boolean b) {
  }
}
