package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list.TemplateContext;

/**
 * The transformation controller.
 */
public interface TransformationController {

  /**
   * Returns the context.
   */
  TemplateContext getContext();
}
