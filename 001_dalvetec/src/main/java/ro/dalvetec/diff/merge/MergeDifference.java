package ro.dalvetec.diff.merge;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;

/**
 * A file of a three-way directory comparison: the file on each side and in the common ancestor,
 * the comparison result code, the merge status shown to the user and the result of the merge.
 */
public class MergeDifference implements MergedFileState {

  /**
   * The file of the first (local) side.
   */
  private final File localFile;

  /**
   * The file of the second (remote) side.
   */
  private final File remoteFile;

  /**
   * The file of the common ancestor.
   */
  private final File baseFile;

  /**
   * The comparison result code, as ThreeWayMerger.combineStatus gives it.
   */
  private byte mergeType;

  /**
   * The merge status shown to the user, one of the MergeStatus constants.
   */
  private byte status = ro.dalvetec.diff.merge.MergeStatus.NOT_MODIFIED;

  /**
   * The combined flags of the last merge, 0 before any merge.
   */
  private byte mergeStatus;

  /**
   * What the last merge did to the first file.
   */
  private MergedFileState.MergeStatus fileModifiedStatus = MergedFileState.MergeStatus.UNMODIFIED;

  /**
   * Constructor.
   *
   * @param localFile The file of the first side.
   * @param remoteFile The file of the second side.
   * @param baseFile The file of the common ancestor.
   * @param mergeType The comparison result code.
   * @throws MalformedURLException When a given file has no URL.
   */
  public MergeDifference(File localFile, File remoteFile, File baseFile, byte mergeType)
      throws MalformedURLException {
    for (File file : new File[] {localFile, remoteFile, baseFile}) {
      if (file != null) {
        file.toURI().toURL();
      }
    }
    this.localFile = localFile;
    this.remoteFile = remoteFile;
    this.baseFile = baseFile;
    this.mergeType = mergeType;
  }

  /**
   * @return The URL of the first side file.
   */
  public URL getFirstUrl() {
    return DiffTreeBuilder.toURL(localFile);
  }

  /**
   * @return The URL of the second side file.
   */
  public URL getSecondUrl() {
    return DiffTreeBuilder.toURL(remoteFile);
  }

  /**
   * @return The URL of the common ancestor file.
   */
  public URL getBaseUrl() {
    return DiffTreeBuilder.toURL(baseFile);
  }

  /**
   * @return The comparison result code.
   */
  public byte getMergeType() {
    return mergeType;
  }

  /**
   * @param mergeType The comparison result code.
   */
  public void setMergeType(byte mergeType) {
    this.mergeType = mergeType;
  }

  /**
   * @return The merge status shown to the user, one of the MergeStatus constants.
   */
  public byte getStatus() {
    return status;
  }

  /**
   * @param status The merge status shown to the user.
   */
  public void setStatus(byte status) {
    this.status = status;
  }

  /**
   * @return The combined flags of the last merge.
   */
  public byte getMergeStatus() {
    return mergeStatus;
  }

  /**
   * @param mergeStatus The combined flags of the last merge.
   */
  public void setMergeStatus(byte mergeStatus) {
    this.mergeStatus = mergeStatus;
  }

  @Override
  public MergedFileState.MergeStatus getFileModifiedStatus() {
    return fileModifiedStatus;
  }

  /**
   * @param fileModifiedStatus What the last merge did to the first file.
   */
  public void setFileModifiedStatus(MergedFileState.MergeStatus fileModifiedStatus) {
    this.fileModifiedStatus = fileModifiedStatus;
  }

  @Override
  public File getFile() {
    return localFile;
  }

  /**
   * @return The key of the difference: the URL of the first side file.
   */
  public String getKey() {
    URL url = getFirstUrl();
    return url == null ? null : url.toExternalForm();
  }

  /**
   * @return The name of the compared file.
   */
  public String getDescription() {
    File f = localFile != null ? localFile : remoteFile;
    return f == null ? "" : f.getName();
  }

  @Override
  public String toString() {
    return getDescription() + " [" + mergeType + "]";
  }
}
