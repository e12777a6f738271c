package ro.dalvetec.diff.api;

import java.io.Reader;
import java.net.URL;

/**
 * Merges a document into another one, recording the changes as change tracking markers.
 */
public interface AuthorDiffChangeTrackingMerger {

  /**
   * Merges the external content into the current content.
   *
   * @param currentContentUrl The location of the current content.
   * @param currentContentReader The current content, null to read it from its location.
   * @param externalContentUrl The location of the external content.
   * @param externalContentReader The external content, null to read it from its location.
   * @param options The comparison options.
   * @return The merged content, with change tracking markers.
   * @throws DiffException If the merge fails.
   */
  Reader getMergeResultsReader(URL currentContentUrl, Reader currentContentReader,
      URL externalContentUrl, Reader externalContentReader, DiffOptions options) throws DiffException;

  /**
   * @param authorName The author name of the change tracking markers.
   */
  void setNameOfAuthorOfChangeTrackingMarkers(String authorName);
}
