package ro.dalvetec.exml.project.validation;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The validation result handler.
 */
public interface ValidationResultHandler {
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
