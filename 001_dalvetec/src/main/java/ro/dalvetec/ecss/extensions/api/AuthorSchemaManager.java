package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The author schema manager.
 */
public class AuthorSchemaManager {
  /**
   * Can insert document fragment.
   */
  public boolean canInsertDocumentFragment(AuthorDocumentFragment authorDocumentFragment, int value, short value2) {
    return false;
  }

  /**
   * Create what attributes can go here context.
   */
  public WhatAttributesCanGoHereContext createWhatAttributesCanGoHereContext(AuthorElement authorElement) {
    return null;
  }
}
