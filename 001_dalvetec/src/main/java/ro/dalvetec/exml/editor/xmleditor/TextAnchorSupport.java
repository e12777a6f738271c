package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.TokenMarkedDocument;

/**
 * Turns the offsets of the text of an XML document into anchors and back, to carry a caret
 * between the text and another view of the document.
 */
public interface TextAnchorSupport {

  /**
   * @param source The text.
   * @param value An offset of it.
   * @return The anchor of the offset.
   * @throws XMLAnchorException If the offset is outside the text.
   * @see XMLAnchorFactory#createAnchor(ro.dalvetec.document.SyntaxDocumentBase, int)
   */
  public static XMLAnchor getAnchorForOffset(TokenMarkedDocument source, int value)
      throws XMLAnchorException {
    try {
      return XMLAnchorFactory.createAnchor(source, value);
    } catch (XMLPositionException e) {
      XMLAnchorException anchorException = new XMLAnchorException(e.getMessage());
      anchorException.initCause(e);
      throw anchorException;
    }
  }

  /**
   * @param source The text.
   * @param anchor An anchor.
   * @return The offset the anchor stands for in the text.
   * @see XMLAnchorLocator#getOffset(ro.dalvetec.document.SyntaxDocumentBase, XMLAnchor)
   */
  public static int getOffsetForAnchor(TokenMarkedDocument source, XMLAnchor anchor) {
    return XMLAnchorLocator.getOffset(source, anchor);
  }
}
