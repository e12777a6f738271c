package ro.dalvetec.ecss.contentcompletion;

import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The what elements context factory.
 */
public class WhatElementsContextFactory {
  /** The author document. */
  private AuthorDocument authorDocument;

  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public WhatElementsContextFactory(AuthorDocument authorDocument, Object value) {
    this.authorDocument = authorDocument;
    this.value = value;
  }

  /**
   * Create context.
   */
  public WhatElementsCanGoHereContext createContext(Object value, AuthorElement authorElement, boolean flag, boolean flag2) {
    return null;
  }
}
