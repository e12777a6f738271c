package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import java.util.List;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateItem;

/**
 * The template list updater.
 */
public interface TemplateListUpdater {

  /**
   * Sets the templates.
   */
  void setTemplates(List<TemplateItem> templates);
}
