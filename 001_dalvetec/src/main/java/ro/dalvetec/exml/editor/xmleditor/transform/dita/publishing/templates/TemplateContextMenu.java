package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.util.List;
import javax.naming.Context;

/**
 * The template context menu.
 */
public class TemplateContextMenu {

  /**
   * Creates the template context menu.
   */
  public TemplateContextMenu(TemplateItem templateItem, Context context, List<TemplateDirectory> list, TemplateSource templateSource, TemplateSettings templateSettings) {
  }
}
