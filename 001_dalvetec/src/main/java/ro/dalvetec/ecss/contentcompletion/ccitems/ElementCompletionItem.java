package ro.dalvetec.ecss.contentcompletion.ccitems;

import ro.dalvetec.contentcompletion.xml.CIElement;

/**
 * The element completion item.
 */
public interface ElementCompletionItem extends CompletionItem {
  /**
   * Gets the element.
   */
  CIElement getElement();

  /**
   * Gets the render string.
   */
  String getRenderString();
}
