package ro.dalvetec.exml.project.validation;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Gets the problems of a validation, as an error sink, and is told to clear them.
 */
public interface ValidationResultHandler extends ErrorSink {
  /**
   * Errors occured.
   * @param vps The vps.
   */
  void errorsOccured(DocumentPositionedInfo[] vps);

  /**
   * Error occured.
   * @param vp The vp.
   */
  void errorOccured(DocumentPositionedInfo vp);

  /**
   * Clean errors.
   */
  void cleanErrors();
}
