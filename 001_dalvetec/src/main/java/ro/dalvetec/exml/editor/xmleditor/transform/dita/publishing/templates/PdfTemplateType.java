/*
 * Describes the PDF kind of publishing template. It reports the PDF publishing-template kind and
 * points the base class at two template folders under the configured DITA-OT plugins directory. It
 * turns each parsed template into a PdfTemplate only when that template carries PDF template info.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.PublishingTemplate;

import java.util.Arrays;
import java.util.List;

/**
 * All data needed for listing a type of PDF template in a list or tree.
 */
public class PdfTemplateType extends BaseTemplateType {

  @Override
  public TemplateTypeInfo.Kind getKind() {
    return TemplateTypeInfo.Kind.PDF_PUBLISHING_TEMPLATE;
  }
  @Override
  protected List<TemplateDirectory> getTemplateDirectories() {
    // Find templates which may be available
    return Arrays.asList(
        new TemplateDirectory("${configured.ditaot.dir}/plugins/com.valtevik.pdf.css/templates"),
        new TemplateDirectory("${configured.ditaot.dir}/plugins/com.valtevik.webhelp.responsive/templates"));
  }
  
  @Override
  protected ConfiguredTemplate createTemplate(PublishingTemplate template,
      String fullTemplatePathVal, String fullTemplatePathVal2, boolean b) {
    // Templates without PDF template info yield null, so callers receive null rather than a
    // template for them.
    ConfiguredTemplate toRet = null;
    if (template.getPDFTemplateInfo() != null) {
      toRet = new PdfTemplate(template, fullTemplatePathVal, fullTemplatePathVal2, b);
    }
    return toRet;
  }
  
}
