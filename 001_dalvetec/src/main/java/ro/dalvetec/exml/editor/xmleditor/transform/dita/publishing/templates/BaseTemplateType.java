package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.PublishingTemplate;
import java.util.List;

/**
 * A kind of publishing templates (PDF, WebHelp...): where its templates are found and how a
 * template descriptor becomes a template of this kind.
 */
public abstract class BaseTemplateType {

  /**
   * @return The kind of the templates.
   */
  public abstract TemplateTypeInfo.Kind getKind();

  /**
   * @return The folders the templates of this kind are looked for in; their locations may hold
   *         editor variables.
   */
  protected abstract List<TemplateDirectory> getTemplateDirectories();

  /**
   * Makes a template of this kind from a template descriptor.
   *
   * @param template The descriptor.
   * @param fullTemplatePathVal The full path of the descriptor.
   * @param fullTemplatePathVal2 The full path of the descriptor, as shown to the user.
   * @param b <code>true</code> for a template that comes with the application.
   * @return The template, <code>null</code> if the descriptor has nothing for this kind.
   */
  protected abstract ConfiguredTemplate createTemplate(PublishingTemplate template,
      String fullTemplatePathVal, String fullTemplatePathVal2, boolean b);
}
