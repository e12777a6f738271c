package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The strict editing controller.
 */
public interface StrictEditingController {
  /**
   * Create content description.
   */
  ContentDescription createContentDescription(AuthorDocumentFragment authorDocumentFragment, Object value);

  /**
   * Create what elements can go here context.
   */
  WhatElementsCanGoHereContext createWhatElementsCanGoHereContext(AuthorElement authorElement, AuthorElement authorElement2);

  /**
   * Evaluate insertion.
   */
  int evaluateInsertion(ContentDescription[] contentDescriptions, WhatElementsCanGoHereContext whatElementsCanGoHereContext, ContainerNode containerNode, short value, int value2);

  /**
   * Tells if active.
   */
  boolean isActive();

  /**
   * Tells if edit allowed.
   */
  boolean isEditAllowed(ContainerNode containerNode);
}
