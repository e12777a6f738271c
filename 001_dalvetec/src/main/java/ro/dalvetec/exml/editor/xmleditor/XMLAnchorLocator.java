package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The xmlanchor locator.
 */
public interface XMLAnchorLocator {

  /**
   * Returns the offset.
   */
  public static int getOffset(SyntaxDocumentBase doc, XMLAnchor xMLAnchor) {
    return 0;
  }
}
