package ro.dalvetec.exml.project.validation;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The error sink.
 */
public interface ErrorSink {
  /**
   * Errors occured.
   * @param documentPositionedInfo The document positioned info.
   */
  void errorsOccured(DocumentPositionedInfo[] documentPositionedInfo);

  /**
   * Error occured.
   * @param docInfo The doc info.
   */
  void errorOccured(DocumentPositionedInfo docInfo);
}
