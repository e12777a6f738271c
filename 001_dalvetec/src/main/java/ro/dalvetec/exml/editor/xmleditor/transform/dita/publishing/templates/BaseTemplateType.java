package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.PublishingTemplate;
import java.util.List;

/**
 * The base template type.
 */
public class BaseTemplateType {

  /**
   * Returns the kind.
   */
  public TemplateTypeInfo.Kind getKind() {
    return null;
  }

  /**
   * Returns the template directories.
   */
  protected List<TemplateDirectory> getTemplateDirectories() {
    return null;
  }

  /**
   * Creates a template.
   */
  protected ConfiguredTemplate createTemplate(PublishingTemplate template, String fullTemplatePathVal, String fullTemplatePathVal2, boolean b) {
    return null;
  }
}
