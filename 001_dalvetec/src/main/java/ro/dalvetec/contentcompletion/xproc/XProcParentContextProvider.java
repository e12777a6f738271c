package ro.dalvetec.contentcompletion.xproc;

import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;

/**
 * Provide the parent context of the current element.
 */
public interface XProcParentContextProvider {
  /**
   * Get the parent element context. Useful for usual attributes (type, create, etc.).
   *
   * @return The parent element context.
   */
  WhatAttributesCanGoHereContext getParentElementContext();
}
