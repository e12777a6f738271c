package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.PublishingTemplate;

/**
 * A publishing template with PDF settings, found in a templates folder.
 */
public class PdfTemplate implements ConfiguredTemplate {

  /**
   * The template.
   */
  private final PublishingTemplate template;

  /**
   * Creates the template.
   *
   * @param template The template.
   * @param descriptorPath The full path of the template descriptor.
   * @param templatePath The full path of the template folder.
   * @param builtIn <code>true</code> for a template that comes with the application.
   */
  public PdfTemplate(PublishingTemplate template, String descriptorPath, String templatePath,
      boolean builtIn) {
    this.template = template;
  }

  @Override
  public PublishingTemplate getPublishingTemplate() {
    return template;
  }
}
