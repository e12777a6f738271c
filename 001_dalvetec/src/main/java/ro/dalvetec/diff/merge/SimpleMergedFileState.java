package ro.dalvetec.diff.merge;

import java.io.File;

import ro.dalvetec.diff.merge.api.MergedFileState;

/**
 * Holds a file and its merge status; both are set once in the constructor and never change. Null
 * values are stored as given.
 */
public class SimpleMergedFileState implements MergedFileState {

  /**
   * The merged file.
   */
  private final File file;
  /**
   * The status of the modification of the file
   */
  private final MergedFileState.MergeStatus status;

  /**
   * Create a simple merged file state.
   *
   * @param file   The merged file.
   * @param status The status of the modification of the file
   */
  public SimpleMergedFileState(File file, MergedFileState.MergeStatus status) {
    this.file = file;
    this.status = status;
  }

  @Override
  public File getFile() {
    return this.file;
  }

  @Override
  public MergedFileState.MergeStatus getFileModifiedStatus() {
    return this.status;
  }

  @Override
  public String toString() {
    return "File: " + file + " Status: " + status;
  }
}
