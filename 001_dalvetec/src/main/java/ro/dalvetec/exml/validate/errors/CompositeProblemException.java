package ro.dalvetec.exml.validate.errors;

/**
 * The composite problem exception.
 */
public interface CompositeProblemException {
  /**
   * Get exceptions.
   * @return The exceptions.
   */
  Object getExceptions(); /*W6?*/
}
