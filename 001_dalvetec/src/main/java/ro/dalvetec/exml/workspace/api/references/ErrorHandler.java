package ro.dalvetec.exml.workspace.api.references;

import ro.dalvetec.exml.workspace.references.collect.CollectingErrorImpl;

/**
 * The error handler.
 */
public interface ErrorHandler {
  /**
   * Handle error.
   * @param collectingErrorImpl The collecting error impl.
   */
  void handleError(CollectingErrorImpl collectingErrorImpl);
}
