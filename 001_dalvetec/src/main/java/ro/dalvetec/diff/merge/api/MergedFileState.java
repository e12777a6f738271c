package ro.dalvetec.diff.merge.api;

import java.io.File;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * The state of a merged file.
 * <p>
 * A MergedFileState stores:
 * <ul>
 *  <li>The personal changed file.</li>
 *  <li>The {@link MergeStatus status} of this file.</li>
 * </ul>
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface MergedFileState {

  /**
   * The statuses of the merged file.
   */
  @API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
  enum MergeStatus {
    /**
     * Callers of values() or ordinal() get the constants in this declaration order, so inserting
     * or reordering constants changes the results.
     */
    UNMODIFIED,
    MODIFIED,
    ADDED,
    DELETED;
  }

  /**
   * @return The information about the merged file.
   */
  File getFile();

  /**
   * @return The status of this file.
   */
  MergeStatus getFileModifiedStatus();

}
