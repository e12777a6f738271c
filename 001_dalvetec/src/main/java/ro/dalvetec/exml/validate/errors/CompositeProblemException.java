package ro.dalvetec.exml.validate.errors;

import java.util.List;

/**
 * The composite problem exception.
 */
public interface CompositeProblemException {
  /**
   * Get exceptions.
   * @return The exceptions.
   */
  List<Exception> getExceptions();
}
