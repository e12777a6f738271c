package ro.dalvetec.contentcompletion.xml;

/**
 * A request for the elements allowed in a context, made to learn whether an element may hold the
 * selected content: the context's parent is the candidate element, and the request names the
 * element that the selection starts with, which must be among the answers.
 */
public class WhatElementsRequest extends WhatElementsCanGoHereContext {

  /**
   * @param context The context whose parent is the candidate element; the request shares its
   *     element stack, namespace mapping and siblings.
   * @param childLocalName The local name of the element that must be allowed as a child (the
   *     caller checks the answers against it).
   */
  public WhatElementsRequest(WhatElementsCanGoHereContext context, String childLocalName) {
    copyFrom(context);
  }
}
