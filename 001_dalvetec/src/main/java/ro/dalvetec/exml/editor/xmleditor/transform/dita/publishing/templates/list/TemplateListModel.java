package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import java.util.List;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateItem;

/**
 * The template list model.
 */
public interface TemplateListModel {

  /**
   * Returns the element at.
   */
  TemplateItem getElementAt(int i);

  /**
   * Returns the size.
   */
  int getSize();

  /**
   * Returns the templates.
   */
  List<TemplateItem> getTemplates();
}
