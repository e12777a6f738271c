package ro.dalvetec.contentcompletion.xml;

import java.util.List;

/**
 * An element proposed at a place, with the context of that place, as given to the completion
 * handlers that decide whether it fits.
 */
public class NodeRef implements Cloneable {

  private WhatElementsCanGoHereContext elementsContext;
  private final CIElement referencedElement;

  /**
   * @param elementsContext The place.
   * @param referencedElement The element proposed there.
   */
  public NodeRef(WhatElementsCanGoHereContext elementsContext, CIElement referencedElement) {
    this.elementsContext = elementsContext;
    this.referencedElement = referencedElement;
  }

  /** @return The place. */
  public WhatElementsCanGoHereContext getElementsContext() {
    return elementsContext;
  }

  /** @return The element proposed. */
  public CIElement getReferencedElement() {
    return referencedElement;
  }

  /** @return The siblings before the place, or <code>null</code>. */
  public List<ContextElement> getPreviousSiblingElements() {
    return elementsContext != null ? elementsContext.getPreviousSiblingElements() : null;
  }

  /** @return A copy whose context can be changed without changing this one. */
  @Override
  public Object clone() {
    try {
      NodeRef copy = (NodeRef) super.clone();
      if (elementsContext != null) {
        copy.elementsContext = (WhatElementsCanGoHereContext) elementsContext.clone();
      }
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
