package ro.dalvetec.ecss.completion;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The completion candidate.
 */
public interface CompletionCandidate {
  /**
   * Create completion.
   */
  CompletionResult createCompletion(AuthorDocumentControllerImpl authorDocumentControllerImpl);

  /**
   * Tells if applicable.
   */
  boolean isApplicable(AuthorAccess authorAccess, int value);
}
