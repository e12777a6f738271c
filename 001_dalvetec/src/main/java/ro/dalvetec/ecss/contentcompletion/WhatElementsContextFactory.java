package ro.dalvetec.ecss.contentcompletion;

import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The what elements context factory.
 */
public class WhatElementsContextFactory {
  /**
   * Create context.
   */
  public WhatElementsCanGoHereContext createContext(Object value, AuthorElement authorElement, boolean flag, boolean flag2) {
    return null;
  }
}
