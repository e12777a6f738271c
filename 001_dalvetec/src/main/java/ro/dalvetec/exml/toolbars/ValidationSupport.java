package ro.dalvetec.exml.toolbars;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * Support for validation.
 * Declares methods for enabling/disabling the 
 * validation of a document host.
 *
 */
public interface ValidationSupport {
  
  /**
   * Check if the validation state is set.
   * 
   * @param documentHost the document host.
   * 
   * @return                <code>true</code> if validation is enabled.
   */
  public boolean isValidationSupported(EditorPageHost documentHost);
  
  /**
   * Set the validation state.
   * 
   * @param documentHost          the document host.
   * @param validationSupported   <code>true</code> if enabled.
   */
  public void setValidationSupported(EditorPageHost documentHost, boolean validationSupported);
  
  /**
   * Returns the validation support key.
   */
  public String getValidationKey();
}
