package ro.dalvetec.exml.validate;

import ro.dalvetec.exml.editor.validate.ValidationResultInfo;

/**
 * Listener for validation results.
 * 
 */
public interface ValidationListener {

  /**
   * Notifies listeners that a new validation result has been returned.
   *
   * @param result The new validation result
   */
  public void onValidationResult(ValidationResultInfo result);

  /**
   * Notifies listeners that validation is done.
   */
  public void onValidationDone();
}
