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
   * Called when the urls pasted.
   */
  void urlsPasted(List urls);

  /**
   * Called when the xhtml pasted.
   */
  void xhtmlPasted(StringReader stringReader);
}
