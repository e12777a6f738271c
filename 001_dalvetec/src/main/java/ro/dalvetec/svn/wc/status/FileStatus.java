package ro.dalvetec.svn.wc.status;

import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * The state of a working copy item, locally or in the repository.
 */
public enum FileStatus {
  /** No change. */
  STATUS_NONE,
  /** Unchanged and versioned. */
  STATUS_NORMAL,
  /** Changed. */
  STATUS_MODIFIED,
  /** Scheduled for addition. */
  STATUS_ADDED,
  /** Scheduled for deletion. */
  STATUS_DELETED,
  /** Deleted and added again. */
  STATUS_REPLACED,
  /** In conflict. */
  STATUS_CONFLICTED,
  /** Versioned but missing on disk. */
  STATUS_MISSING,
  /** Of another kind on disk than in the working copy. */
  STATUS_OBSTRUCTED,
  /** Not versioned. */
  STATUS_UNVERSIONED,
  /** Ignored. */
  STATUS_IGNORED,
  /** Its name conflicts with another item. */
  STATUS_NAME_CONFLICT;

  /**
   * @param type A Subversion status type, may be null.
   * @return The matching state.
   */
  public static FileStatus of(SVNStatusType type) {
    if (type == SVNStatusType.STATUS_NORMAL) {
      return STATUS_NORMAL;
    } else if (type == SVNStatusType.STATUS_MODIFIED || type == SVNStatusType.MERGED) {
      return STATUS_MODIFIED;
    } else if (type == SVNStatusType.STATUS_ADDED) {
      return STATUS_ADDED;
    } else if (type == SVNStatusType.STATUS_DELETED) {
      return STATUS_DELETED;
    } else if (type == SVNStatusType.STATUS_REPLACED) {
      return STATUS_REPLACED;
    } else if (type == SVNStatusType.STATUS_CONFLICTED || type == SVNStatusType.CONFLICTED) {
      return STATUS_CONFLICTED;
    } else if (type == SVNStatusType.STATUS_MISSING || type == SVNStatusType.STATUS_INCOMPLETE) {
      return STATUS_MISSING;
    } else if (type == SVNStatusType.STATUS_OBSTRUCTED) {
      return STATUS_OBSTRUCTED;
    } else if (type == SVNStatusType.STATUS_UNVERSIONED) {
      return STATUS_UNVERSIONED;
    } else if (type == SVNStatusType.STATUS_IGNORED) {
      return STATUS_IGNORED;
    }
    return STATUS_NONE;
  }
}
