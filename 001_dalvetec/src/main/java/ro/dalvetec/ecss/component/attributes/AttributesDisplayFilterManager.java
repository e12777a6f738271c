package ro.dalvetec.ecss.component.attributes;

import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;

/**
 * The attributes display filter manager.
 */
public class AttributesDisplayFilterManager {
  /**
   * Add author attributes display filter.
   */
  public void addAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter authorAttributesDisplayFilter) {
  }

  /**
   * Remove author attributes display filter.
   */
  public void removeAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter authorAttributesDisplayFilter) {
  }
}
