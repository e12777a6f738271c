package ro.dalvetec.exml.workspace.api.references;

import java.util.Set;

/**
 * The reference collector.
 */
public interface ReferenceCollector {
  /**
   * Collect references.
   * @return The collect references.
   */
  Set<Reference> collectReferences();

  /**
   * Set error handler.
   * @param errorHandler The error handler.
   */
  void setErrorHandler(ErrorHandler errorHandler);

  /**
   * Get error handler.
   * @return The error handler.
   */
  ErrorHandler getErrorHandler();
}
