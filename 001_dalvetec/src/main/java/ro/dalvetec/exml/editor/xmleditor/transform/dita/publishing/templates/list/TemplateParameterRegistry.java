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
   * Returns the template value.
   */
  boolean getTemplateValue(ANTParameter o1);

  /**
   * Called when the mark added.
   */
  void markAdded(ANTParameter addedParameter);

  /**
   * Resets the removed parameters.
   */
  void resetRemovedParameters();

  /**
   * Returns the registry.
   */
  public static TemplateParameterRegistry getRegistry(boolean flag) {
    return null;
  }
}
