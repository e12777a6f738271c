package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The XML context at an offset of a document: the elements it is in and the namespace prefixes
 * declared up to it. It is computed once, when first asked for.
 */
public class XmlCompletionContext {
  /** The offset. */
  private final int offset;
  /** The document. */
  private final SyntaxDocumentBase document;
  /** The context, once computed. */
  private WhatElementsCanGoHereContext context;

  /**
   * Constructor.
   *
   * @param offset The offset.
   * @param document The document.
   */
  public XmlCompletionContext(int offset, SyntaxDocumentBase document) {
    this.offset = offset;
    this.document = document;
  }

  /**
   * @return The context at the offset: the enclosing elements and the prefixes in scope.
   */
  public Context getContextInfo() {
    return getElementContext();
  }

  /**
   * @return The context at the offset, as asked for when proposing elements.
   */
  public WhatElementsCanGoHereContext getElementContext() {
    if (context == null) {
      context = new XmlContextProvider(offset, document).createElementsCanGoHereContext(null);
    }
    return context;
  }
}
