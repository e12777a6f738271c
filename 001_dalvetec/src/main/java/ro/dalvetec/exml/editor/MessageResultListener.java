package ro.dalvetec.exml.editor;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The message result listener.
 */
public class MessageResultListener {

  /**
   * Adds a message result.
   */
  public void addMessageResult( String catalogUrl, DocumentPositionedInfo dpi, MessageCategory category, boolean isWarning, boolean isError) {
  }
}
