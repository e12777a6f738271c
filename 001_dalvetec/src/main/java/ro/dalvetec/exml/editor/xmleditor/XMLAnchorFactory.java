package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The xmlanchor factory.
 */
public interface XMLAnchorFactory {

  /**
   * Creates an anchor.
   *
   * @throws XMLPositionException If the offset is outside the document.
   */
  public static XMLAnchor createAnchor(SyntaxDocumentBase syntaxDocumentBase, int value)
      throws XMLPositionException {
    if (value < 0 || value > syntaxDocumentBase.getLength()) {
      throw new XMLPositionException("Offset outside the document: " + value);
    }
    return null;
  }
}
