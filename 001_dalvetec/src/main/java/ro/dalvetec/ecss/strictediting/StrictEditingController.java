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
   * Describes the content of a fragment, for the checks of where it may be inserted.
   *
   * @param authorDocumentFragment The fragment.
   * @param context The context of the description, may be <code>null</code>.
   * @return The description of the fragment's content.
   */
  ContentDescription createContentDescription(AuthorDocumentFragment authorDocumentFragment, Object context);

  /**
   * Makes the schema context of a place in an element: what elements may go there.
   *
   * @param previousElement The element just before the place, <code>null</code> for none.
   * @param parentElement The element the place is in.
   * @return The schema context of the place.
   */
  WhatElementsCanGoHereContext createWhatElementsCanGoHereContext(AuthorElement previousElement, AuthorElement parentElement);

  /**
   * Tells whether the described content may be inserted at an offset of an element.
   *
   * @param contentDescriptions The descriptions of the content to insert.
   * @param whatElementsCanGoHereContext The schema context of the place.
   * @param containerNode The element the place is in.
   * @param mode How the insertion is evaluated.
   * @param offset The offset of the place.
   * @return The decision about the insertion.
   */
  int evaluateInsertion(ContentDescription[] contentDescriptions, WhatElementsCanGoHereContext whatElementsCanGoHereContext, ContainerNode containerNode, short mode, int offset);

  /**
   * @return <code>true</code> when the schema aware editing is on.
   */
  boolean isActive();

  /**
   * Tells whether the schema allows a node to be edited.
   *
   * @param containerNode The node.
   * @return <code>true</code> if it may be edited.
   */
  boolean isEditAllowed(ContainerNode containerNode);
}
