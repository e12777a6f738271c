package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.util.List;

/**
 * The template list owner.
 */
public interface TemplateListOwner {

  /**
   * Selects the item.
   */
  void selectItem(TemplateItem item);

  /**
   * Returns the items.
   */
  List<TemplateItem> getItems();
}
