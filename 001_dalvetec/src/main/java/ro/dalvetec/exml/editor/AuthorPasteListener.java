package ro.dalvetec.exml.editor;

import java.io.StringReader;
import java.util.List;

/**
 * The author paste listener.
 */
public interface AuthorPasteListener {

  /**
   * Tells whether xhtmlpaste supported.
   */
  boolean isXHTMLPasteSupported();

  /**
   * Urlses the pasted.
   */
  void urlsPasted(List urls);

  /**
   * Xhtmls the pasted.
   */
  void xhtmlPasted(StringReader stringReader);
}
