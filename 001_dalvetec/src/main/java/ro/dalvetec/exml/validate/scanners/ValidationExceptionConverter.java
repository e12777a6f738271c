package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;

import ro.dalvetec.exml.validate.external.api.ValidationException;

/**
 * The validation exception converter.
 */
public class ValidationExceptionConverter {
  /**
   * Convert.
   * @param exception The exception.
   * @return The convert.
   */
  public static DocumentPositionedInfo convert(ValidationException exception) {
    // W6 TODO
    return null;
  }
}
