package ro.dalvetec.xml.transformer;

import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Keyed validation problem.
 *
 */
public class KeyedValidationProblem extends ValidationProblemDPI {

  /**
   * The error id.
   */
  private final String errorId;
  
  /**
   * Constructor for KeyedValidationProblem
   * @param level
   * @param description
   * @param systemId
   * @param lineNumber
   * @param columnNumber
   * @param key
   * @param errorId
   */
  public KeyedValidationProblem(final int level, final String description,
      final String systemId, final int lineNumber, final int columnNumber, final String key, final String errorId) {
    super(level, description, systemId, lineNumber, columnNumber);
    // The key is stored through the inherited setter, while the error id is kept only here and
    // cannot change.
    this.setErrorKey(key);
    this.errorId = errorId;
  }

  /**
   * @return the errorId
   */
  public String getErrorId() {
    return errorId;
  }
}
