package ro.dalvetec.diff.api;

import ro.dalvetec.diff.merge.trackchange.ChangeTrackingAutoMerger;
import ro.dalvetec.diff.merge.trackchange.ChangeTrackingDirectoryMerger;

/**
 * Creates the change tracking mergers.
 */
public class AuthorDiffChangeTrackingMergerFactory {

  /**
   * Utility class.
   */
  private AuthorDiffChangeTrackingMergerFactory() {
  }

  /**
   * @return A new merger of files.
   * @throws DiffException If the license check fails.
   */
  public static AuthorDiffChangeTrackingMerger createChangeTrackingMergePerformer() throws DiffException {
    return new ChangeTrackingAutoMerger();
  }

  /**
   * @return A new merger of directories.
   * @throws DiffException If the license check fails.
   */
  public static AuthorDiffDirectoriesChangeTrackingMerger createDirectoryChangeTrackingMergePerformer()
      throws DiffException {
    return new ChangeTrackingDirectoryMerger();
  }
}
