package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.util.Map;

/**
 * The itemplate po.
 */
public interface ITemplatePO {

  /**
   * Returns the properties.
   */
  Map<String, Object> getProperties(TemplateSettings settings);
}
