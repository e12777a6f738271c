package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The xmlanchor resolver.
 */
public interface XMLAnchorResolver {

  /**
   * Resolves the offset.
   */
  public static int resolveOffset(SyntaxDocumentBase doc, XMLAnchor xmlAnchor) {
    return 0;
  }
}
