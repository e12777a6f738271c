package ro.dalvetec.ecss.webapp.render;

import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;

/**
 * The attribute filter renderer.
 */
public class AttributeFilterRenderer {
  /** The author attributes display filter. */
  private AuthorAttributesDisplayFilter authorAttributesDisplayFilter;

  /**
   * Constructor.
   */
  public AttributeFilterRenderer(AuthorAttributesDisplayFilter authorAttributesDisplayFilter) {
    this.authorAttributesDisplayFilter = authorAttributesDisplayFilter;
  }
}
