package ro.dalvetec.exml.xmlrefactory.command;

/**
 * Validator for a value.
 */
public interface ValueValidator {
  
  /**
   * Check if the parameter value is correct or not.
   *
   * @param value The parameter value.
   * @throws XRValidationException If the value is not valid.
   */
  public void validateValue(String value) throws XRValidationException;
}
