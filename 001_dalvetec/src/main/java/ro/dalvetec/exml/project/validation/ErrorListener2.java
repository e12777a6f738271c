package ro.dalvetec.exml.project.validation;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The error listener2.
 */
public interface ErrorListener2 extends ErrorSink {
  /**
   * Errors occured.
   * @param dpis The dpis.
   */
  void errorsOccured(DocumentPositionedInfo[] dpis);

  /**
   * Error occured.
   * @param dpi The dpi.
   */
  void errorOccured(DocumentPositionedInfo dpi);

  /**
   * Clean errors.
   */
  void cleanErrors();
}
