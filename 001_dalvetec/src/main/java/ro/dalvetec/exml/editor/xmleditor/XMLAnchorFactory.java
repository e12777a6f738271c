package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The xmlanchor factory.
 */
public interface XMLAnchorFactory {

  /**
   * Creates an anchor.
   */
  public static XMLAnchor createAnchor(SyntaxDocumentBase syntaxDocumentBase, int value) {
    return null;
  }
}
