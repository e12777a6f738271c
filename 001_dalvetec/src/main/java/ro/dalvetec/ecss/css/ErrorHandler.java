package ro.dalvetec.ecss.css;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The error handler of the style sheets: receives the syntax problems the CSS parser finds (as a
 * SAC error handler) and the problems found while the styles are applied.
 */
public interface ErrorHandler extends org.w3c.css.sac.ErrorHandler {
  /**
   * Report info.
   */
  void reportInfo(int level, DocumentPositionedInfo docPosInfo);

  /**
   * Report message with system id.
   */
  void reportMessageWithSystemId(int level, int line, String message, String systemID);
}
