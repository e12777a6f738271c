package ro.dalvetec.diff.api;

import java.util.List;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * Compares documents open in the visual editor.
 */
public interface AuthorDifferencePerformer {

  /**
   * @param baseDocument The common ancestor, null for a two-way comparison.
   */
  void setBaseDocument(AuthorAccess baseDocument);

  /**
   * @param leftDocument The left document.
   * @param rightDocument The right document.
   */
  void setDocumentsToCompare(AuthorAccess leftDocument, AuthorAccess rightDocument);

  /**
   * @param options The comparison options.
   */
  void setOptions(DiffOptions options);

  /**
   * Compares the documents.
   *
   * @param diffListener The progress listener, may be null.
   * @return The differences.
   * @throws DiffException If the comparison fails.
   */
  List performDiff(DiffProgressListener diffListener) throws DiffException;
}
