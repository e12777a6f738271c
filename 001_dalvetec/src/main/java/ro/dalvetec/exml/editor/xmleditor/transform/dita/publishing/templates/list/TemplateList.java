/*
 * Shows the tags gathered from a set of templates rather than the templates themselves.
 * setTemplates collects the tags through TemplateUtil, wraps each one in a TagListItem and hands
 * them to the named-item list.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import com.valtevik.publishing.template.binding.Tag;

import java.util.List;
import java.util.stream.Collectors;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateItem;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateUtil;
import ro.dalvetec.ui.NamedItemList;
import ro.dalvetec.ui.NamedItemListModel;

/**
 * A list showing the tags of publishing templates.
 *
 */
public class TemplateList extends NamedItemList implements TemplateListUpdater {

  /**
   * Constructor.
   * 
   * @param model Template list model
   */
  public TemplateList(NamedItemListModel model) {
    super(model);
  }


  @Override
  public void setTemplates(List<TemplateItem> templates) {
    // Each call replaces the whole item set, and the items keep the order that collectTags
    // returns.
    List<Tag> tags = TemplateUtil.collectTags(templates);
    List<TagListItem> tagItems = 
        tags.stream().map(TagListItem::new).collect(Collectors.toList());
    setItems(tagItems);
  }

}
