/*
 * Wraps a publishing-template tag as a named, comparable list entry. Its name and value come from
 * the tag, only layout tags report active, and ordering delegates to the tag's own comparison.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import com.valtevik.publishing.template.binding.Tag;
import com.valtevik.publishing.template.binding.TagType;

import ro.dalvetec.ui.NamedComparable;

public class TagListItem implements NamedComparable<TagType>{
  
  private Tag tag;
  
  public TagListItem(Tag tag) {
    this.tag = tag;
  }
  
  @Override
  public String getName() {
    return tag.getName();
  }

  @Override
  public TagType getValue() {
    return tag.getType();
  }

  @Override
  public boolean isActive() {
    return (tag.getType() == TagType.LAYOUT);
  }

  public Tag getTag() {
    return tag;
  }

  @Override
  public int compareTo(NamedComparable obj) {
    // Any other NamedComparable compares as -1, so a TagListItem reports itself smaller than
    // non-tag items whatever their content.
    int toRet = -1;
    if (obj instanceof TagListItem) {
      TagListItem tli = (TagListItem)obj;
      toRet =  tag.compareTo(tli.getTag());
    }
    return toRet;
  }

}
