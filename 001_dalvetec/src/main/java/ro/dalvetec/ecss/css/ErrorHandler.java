package ro.dalvetec.ecss.css;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The error handler.
 */
public interface ErrorHandler {
  /**
   * Report info.
   */
  void reportInfo(int level, DocumentPositionedInfo docPosInfo);

  /**
   * Report message with system id.
   */
  void reportMessageWithSystemId(int level, int line, String message, String systemID);
}
