package ro.dalvetec.diff.api;

import java.net.URL;

/**
 * Merges a directory into another one, recording the changes of XML files as change tracking
 * markers.
 */
public interface AuthorDiffDirectoriesChangeTrackingMerger {

  /**
   * Merges the directories.
   *
   * @param baseDirectoryURL The base directory.
   * @param directoryToMergeWithURL The directory merged into the base one.
   * @param mergedDirectoryOutputURL The output directory, null to write over the base one.
   * @param optionsForXMLFiles The comparison options of the XML files.
   * @param integrateAddedFiles Copy the files present only in the second directory.
   * @param addChangeTrackingToIntegratedFiles Mark the copied XML files as inserted.
   * @param deleteRemovedFiles Delete the files present only in the base directory.
   * @param mergeModifiedFiles Replace the modified non-XML files.
   * @throws DiffException If the merge fails.
   */
  void mergeDirectoriesWithChangeTrackingHighlights(URL baseDirectoryURL, URL directoryToMergeWithURL,
      URL mergedDirectoryOutputURL, DiffOptions optionsForXMLFiles, boolean integrateAddedFiles,
      boolean addChangeTrackingToIntegratedFiles, boolean deleteRemovedFiles,
      boolean mergeModifiedFiles) throws DiffException;
}
