package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.document.TokenMarkedDocument;

/**
 * The text anchor support.
 */
public interface TextAnchorSupport {

  /**
   * Returns the anchor for offset.
   */
  public static XMLAnchor getAnchorForOffset(TokenMarkedDocument source, int value) {
    return null;
  }

  /**
   * Returns the offset for anchor.
   */
  public static int getOffsetForAnchor(TokenMarkedDocument source, XMLAnchor anchor) {
    return 0;
  }
}
