package ro.dalvetec.ecss;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The message listener.
 */
public interface MessageListener {
  /**
   * Message reported.
   */
  void messageReported(int value, DocumentPositionedInfo documentPositionedInfo);
}
