package ro.dalvetec.svn.wc.status;

import java.io.File;
import java.util.Date;

import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNTreeConflictDescription;

import ro.dalvetec.svn.locks.SVNLock;
import ro.dalvetec.svn.wc.locking.LockInformation;

/**
 * The Subversion status of a working copy item, as the working copy views show it.
 */
public class VCItemStatus implements Cloneable {

  /**
   * The status reported by Subversion.
   */
  private final SVNStatus status;

  /**
   * Constructor.
   *
   * @param status The status reported by Subversion.
   */
  public VCItemStatus(SVNStatus status) {
    this.status = status;
  }

  /**
   * @return The item.
   */
  public File getFile() {
    return status.getFile();
  }

  /**
   * @return True for a directory.
   */
  public boolean isDirectory() {
    return status.getKind() == SVNNodeKind.DIR
        || (status.getKind() != SVNNodeKind.FILE && status.getFile() != null && status.getFile().isDirectory());
  }

  /**
   * @return The local state of the item.
   */
  public FileStatus getLocalFileStatus() {
    if (status.getTreeConflict() != null) {
      return FileStatus.STATUS_CONFLICTED;
    }
    return FileStatus.of(status.getCombinedNodeAndContentsStatus());
  }

  /**
   * @return The local state of the properties.
   */
  public FileStatus getLocalPropertiesStatus() {
    return FileStatus.of(status.getPropertiesStatus());
  }

  /**
   * @return The state of the item in the repository.
   */
  public FileStatus getRemoteFileStatus() {
    return FileStatus.of(status.getRemoteContentsStatus());
  }

  /**
   * @return The state of the properties in the repository.
   */
  public FileStatus getRemotePropertiesStatus() {
    return FileStatus.of(status.getRemotePropertiesStatus());
  }

  /**
   * @return The tree conflict of the item, null when there is none.
   */
  public SVNTreeConflictDescription getTreeConflictDescription() {
    return status.getTreeConflict();
  }

  /**
   * @return The base revision, -1 when unknown.
   */
  public long getRevisionNumber() {
    return number(status.getRevision());
  }

  /**
   * @return The base revision.
   */
  public SVNRevision getSVNRevision() {
    return status.getRevision();
  }

  /**
   * @return The last revision that changed the item, -1 when unknown.
   */
  public long getLastChangedRevisionNumber() {
    return number(status.getCommittedRevision());
  }

  /**
   * @return The last revision that changed the item.
   */
  public SVNRevision getLastChangedSVNRevision() {
    return status.getCommittedRevision();
  }

  /**
   * @return The author of the last change.
   */
  public String getLastChangedAuthor() {
    return status.getAuthor();
  }

  /**
   * @return The date of the last change.
   */
  public Date getLastChangedDate() {
    return status.getCommittedDate();
  }

  /**
   * @return The last revision of the item in the repository, -1 when unknown.
   */
  public long getRemoteRevisionNumber() {
    return number(status.getRemoteRevision());
  }

  /**
   * @return The author of the last change in the repository.
   */
  public String getRemoteAuthor() {
    return status.getRemoteAuthor();
  }

  /**
   * @return The date of the last change in the repository.
   */
  public Date getRemoteDate() {
    return status.getRemoteDate();
  }

  /**
   * @return The time the file was last changed on disk.
   */
  public long getTimestamp() {
    return status.getFile() != null ? status.getFile().lastModified() : 0;
  }

  /**
   * @return The size of the file on disk.
   */
  public long getSize() {
    return status.getFile() != null ? status.getFile().length() : 0;
  }

  /**
   * @return True when the working copy of the directory is locked by an interrupted operation.
   */
  public boolean isSVNInternalLocked() {
    return status.isLocked();
  }

  /**
   * @return The lock of the file, the local one first; null when it has none.
   */
  public LockInformation getLockInformation() {
    if (status.getLocalLock() != null) {
      return new LockInformation(new SVNLock(status.getLocalLock()), true);
    }
    if (status.getRemoteLock() != null) {
      return new LockInformation(new SVNLock(status.getRemoteLock()), false);
    }
    return null;
  }

  /**
   * @return The working file of a conflict.
   */
  public File getConflictWrkFile() {
    return status.getConflictWrkFile();
  }

  /**
   * @return The base file of a conflict.
   */
  public File getConflictOldFile() {
    return status.getConflictOldFile();
  }

  /**
   * @return The repository file of a conflict.
   */
  public File getConflictNewFile() {
    return status.getConflictNewFile();
  }

  /**
   * @return The number of a revision, -1 when it is missing or not a number.
   */
  private static long number(SVNRevision revision) {
    return revision == null ? -1 : revision.getNumber();
  }

  /**
   * @return The states of the item, for logging.
   */
  public String dumpInformation() {
    return getFile() + ": local " + getLocalFileStatus() + ", properties " + getLocalPropertiesStatus()
        + ", remote " + getRemoteFileStatus() + ", revision " + getRevisionNumber();
  }

  @Override
  public String toString() {
    return getLocalFileStatus().name().substring("STATUS_".length()).toLowerCase();
  }

  /**
   * @return A copy of this status; it shares the immutable Subversion status.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
