package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import java.util.List;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;

/**
 * The template parameter registry.
 */
public interface TemplateParameterRegistry {

  /**
   * Returns the added parameters.
   */
  List<ANTParameter> getAddedParameters();

  /**
   * Returns the removed parameters.
   */
  List<ANTParameter> getRemovedParameters();

  /**
   * Returns the value the template gives a parameter.
   *
   * @param parameter The parameter.
   * @return The value, or <code>null</code> if the template does not set it.
   */
  String getTemplateValue(ANTParameter parameter);

  /**
   * Called when the mark added.
   */
  void markAdded(ANTParameter addedParameter);

  /**
   * Resets the removed parameters.
   */
  void resetRemovedParameters();

  /**
   * Returns the registry of the parameters of a template.
   *
   * @param context The template being edited.
   * @return Its registry.
   */
  public static TemplateParameterRegistry getRegistry(TemplateContext context) {
    return context.getParameterRegistry();
  }
}
