package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Resolves the anchors of an XML document to offsets of its text.
 */
public interface XMLAnchorResolver {

  /**
   * @param doc The document.
   * @param xmlAnchor The anchor.
   * @return The offset it stands for.
   * @see XMLAnchorLocator#getOffset(SyntaxDocumentBase, XMLAnchor)
   */
  public static int resolveOffset(SyntaxDocumentBase doc, XMLAnchor xmlAnchor) {
    return XMLAnchorLocator.getOffset(doc, xmlAnchor);
  }
}
