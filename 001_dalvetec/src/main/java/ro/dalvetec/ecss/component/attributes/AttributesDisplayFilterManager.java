package ro.dalvetec.ecss.component.attributes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;

/**
 * Keeps the filters of the attributes shown in an Author page that the plug-ins add.
 */
public class AttributesDisplayFilterManager {
  /** The filters, in the order they were added. */
  private final List<AuthorAttributesDisplayFilter> filters =
      new CopyOnWriteArrayList<AuthorAttributesDisplayFilter>();

  /**
   * @param filter A filter to add; a filter added before is not added again.
   */
  public void addAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
    if (filter != null && !filters.contains(filter)) {
      filters.add(filter);
    }
  }

  /**
   * @param filter A filter to remove.
   */
  public void removeAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
    filters.remove(filter);
  }

  /**
   * @return The filters added, in the order they were added.
   */
  public List<AuthorAttributesDisplayFilter> getAuthorAttributesDisplayFilters() {
    return filters;
  }
}
