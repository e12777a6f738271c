/*
 * Maps a table column key to a comparator that orders the SyncTreeNode rows of the working copy
 * tree table. Most comparators follow the same chain: the same reference compares equal, then
 * directories come before files through the shared directories-first comparator, then the column's
 * own value decides, and the file name breaks any remaining tie. The type comparator does its own
 * directory checks instead of using the shared one. getComparator picks one of these by key, and
 * falls back to ComparatorUtil.COMPARABLE_COMPARATOR with a warning for an unknown key. The
 * comparators are static and keep no state, so each instance serves every call.
 */
package ro.dalvetec.svn.trees.treetable.tools;

import java.util.Comparator;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.svn.locks.SVNLock;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.util.ComparatorUtil;
import ro.dalvetec.ui.FileTypeUtil;

/**
 * Defines comparators used for sorting the different columns of the working copy data.
 */
public class ColumnComparators {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ColumnComparators.class.getName());

  /**
   * Compare directories first.
   */
  private static final Comparator directoriesFirstComparator = new Comparator<SyncTreeNode>() {
    /*
     * (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      // The same reference returns 0 without reading either status.
      if (o1 == o2) {
        // Same objects are obviously equal
        return 0;
      }
      // Only a mixed pair, one directory and one file, gives a nonzero result; two directories or
      // two files reach the final 0, so callers fall through to their own key.
      if (o1.getStatus().isDirectory() && !o2.getStatus().isDirectory()) {
        // First directory
        return -1;
      }

      if (!o1.getStatus().isDirectory() && o2.getStatus().isDirectory()) {
        return 1;
      }

      // Example: files a.txt and b.txt both end here with 0, and the caller's next key decides
      // their order.
      return 0;
    }

  };

  /**
   * Compare by name.
   */
  private static final Comparator nameComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      // The directory check runs before the name, so directory "zeta" sorts before file "alpha";
      // names only decide between two nodes of the same kind.
      if (o1 == o2) {
        return 0;
      }

      // First directories
      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        result = compareByName(o1, o2);
      }

      return result;
    }
  };

  /**
   * Compare by type. Directories are treated as their own type and not taking the type of the
   * contents into account.
   */
  private static final Comparator typeComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      // When both are directories go for standard comparison
      if (o1.getStatus().isDirectory() && o2.getStatus().isDirectory()) {
        // Two directories skip the file-type lookup and are ordered by name only.
        return compareByName(o1, o2);
      }

      // A lone directory sorts first; this repeats the directories-first rule inline instead of
      // calling the shared comparator.
      if (o1.getStatus().isDirectory()) {
        // First directory
        return -1;
      }

      if (o2.getStatus().isDirectory()) {
        return 1;
      }

      // Since no directory, get the types of each file
      int result = 0;
      boolean compareByName = false;
      // Both nodes are files at this point, because every directory case has already returned, so
      // the flag passed here is false.
      String type1 = FileTypeUtil.getFileType(o1.getFile(), o1.getStatus().isDirectory());
      String type2 = FileTypeUtil.getFileType(o2.getFile(), o2.getStatus().isDirectory());
      // When both types are known, the type strings decide; equal types, such as two files with
      // the same extension type, fall back to the name.
      if (type1 != null && type2 != null) {
        result = type1.compareTo(type2);
        if (result == 0) {
          compareByName = true;
        }
      } else if (type1 != null) {
        // A file with a known type sorts after one whose type is null. Example: type1 "X" and
        // type2 null give 1, so untyped files come first in ascending order.
        result = 1;
      } else if (type2 != null) {
        result = -1;
      } else {
        // When neither type is known, only the name can decide.
        compareByName = true;
      }

      if (compareByName) {
        result = ComparatorUtil.compareNames(o1.getFile().getName(), o2.getFile().getName());
      }

      return result;
    }
  };

  /**
   * Compare by size. Directories come before files.
   */
  private static final Comparator sizeComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Two directories are not compared by length; they are ordered by name.
        if (o1.getStatus().isDirectory()) {
          result = compareByName(o1, o2);
        } else {
          // File.length() of each node's file decides. Example: 10 bytes against 2048 bytes gives
          // -1, so the smaller file comes first. Equal lengths fall back to the name.
          long length1 = o1.getFile().length();
          long length2 = o2.getFile().length();

          if (length1 < length2) {
            result = -1;
          } else if (length1 > length2) {
            result = 1;
          } else {
            result = compareByName(o1, o2);
          }
        }
      }

      return result;
    }
  };

  /**
   * Compare the status. Directories are put first.
   */
  private static final Comparator statusComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // The local file status values are ordered by ComparatorUtil.COMPARABLE_COMPARATOR, and
        // equal statuses fall back to the name.
        result = ComparatorUtil.COMPARABLE_COMPARATOR.compare(o1.getStatus().getLocalFileStatus(),
            o2.getStatus().getLocalFileStatus());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare the remote status.
   */
  private static final Comparator remoteStatusComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }
      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Same pattern as the local status, but it uses the status reported for the remote side.
        result = ComparatorUtil.COMPARABLE_COMPARATOR.compare(o1.getStatus().getRemoteFileStatus(),
            o2.getStatus().getRemoteFileStatus());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by properties.
   */
  private static final Comparator propertiesComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }
      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Local properties status values decide before the name.
        result = ComparatorUtil.COMPARABLE_COMPARATOR.compare(
            o1.getStatus().getLocalPropertiesStatus(), o2.getStatus().getLocalPropertiesStatus());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by remote properties.
   */
  private static final Comparator remotePropertiesComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }
      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Remote properties status values decide before the name.
        result = ComparatorUtil.COMPARABLE_COMPARATOR.compare(
            o1.getStatus().getRemotePropertiesStatus(), o2.getStatus().getRemotePropertiesStatus());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by revision.
   */
  private static final Comparator revisionComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // The revisions go through compareLong, so a result is never built by subtraction.
        // Example: revision 5 against 12 gives -1.
        result = compareLong(o1.getStatus().getRevisionNumber(), o2.getStatus().getRevisionNumber());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }
      return result;
    }
  };

  /**
   * Compare by baseRevision (the last changed revision).
   */
  private static final Comparator baseRevisionComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Orders by the last changed revision rather than the working revision; a tie falls back
        // to the name.
        result = compareLong(
            o1.getStatus().getLastChangedRevisionNumber(), o2.getStatus().getLastChangedRevisionNumber());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by remote revision.
   */
  private static final Comparator remoteRevisionComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Orders by the remote revision number; a tie falls back to the name.
        result = compareLong(
            o1.getStatus().getRemoteRevisionNumber(), o2.getStatus().getRemoteRevisionNumber());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by author.
   */
  private static final Comparator authorComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Last changed authors are compared as Comparables, with the name as the tie-breaker.
        result = ComparatorUtil.COMPARABLE_COMPARATOR.compare(
            o1.getStatus().getLastChangedAuthor(), o2.getStatus().getLastChangedAuthor());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by remote author.
   */
  private static final Comparator remoteAuthorComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Remote authors are compared the same way as the local author.
        result = ComparatorUtil.COMPARABLE_COMPARATOR.compare(
            o1.getStatus().getRemoteAuthor(), o2.getStatus().getRemoteAuthor());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by the modification date of the files. Directories are compared by name.
   */
  private static final Comparator dateComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Only files compare modification times, read from the file on disk and wrapped in Date
        // for DATE_COMPARATOR; for two directories the result stays 0 and the name decides.
        if (!o1.getStatus().isDirectory()) {
          result = ComparatorUtil.DATE_COMPARATOR.compare(
              new Date(o1.getStatus().getFile().lastModified()),
              new Date(o2.getStatus().getFile().lastModified()));
        }

        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by the last changed date.
   */
  private static final Comparator baseDateComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Uses the last changed date held in the status, not the file on disk.
        result = ComparatorUtil.DATE_COMPARATOR.compare(
            o1.getStatus().getLastChangedDate(), o2.getStatus().getLastChangedDate());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by the remote date.
   */
  private static final Comparator remoteDateComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Uses the remote date from the status, with the name as the tie-breaker.
        result = ComparatorUtil.DATE_COMPARATOR.compare(
            o1.getStatus().getRemoteDate(), o2.getStatus().getRemoteDate());
        if (result == 0) {
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compare by local lock.
   * Entries without a lock come first, locks are compared with each other.
   */
  private static final Comparator localLockComparator = new Comparator<SyncTreeNode>() {
    @Override
    public int compare(SyncTreeNode o1, SyncTreeNode o2) {
      if (o1 == o2) {
        return 0;
      }

      int result = directoriesFirstComparator.compare(o1, o2);
      if (result == 0) {
        // Two directories are ordered by the SVN internal lock flag, unlocked first. Example: o1
        // locked and o2 not gives 1.
        if (o1.getStatus().isDirectory()) {
          // The directory holding an SVN internal lock goes after the other one
          boolean isFirstLocked = o1.getStatus().isSVNInternalLocked();
          if (isFirstLocked != o2.getStatus().isSVNInternalLocked()) {
            result = isFirstLocked ? 1 : -1;
          }
          // else both not or both locked: fall through to name comparison
        } else {
          // A node with no lock information is treated like a node without a lock.
          SVNLock lock1 = null;
          SVNLock lock2 = null;

          if (o1.getStatus().getLockInformation() != null) {
            lock1 = o1.getStatus().getLockInformation().getLock();
          }
          if (o2.getStatus().getLockInformation() != null) {
            lock2 = o2.getStatus().getLockInformation().getLock();
          }
          // This is a reference test: if both locks are null or are the same object, the result
          // stays 0 and the name decides. Example: lock1 null and lock2 set gives -1, so unlocked
          // files come first.
          if (lock1 != lock2) {
            if (lock1 == null) {
              // First not locked
              result = -1;
            } else if (lock2 == null) {
              // Second not locked
              result = 1;
            } else {
              // compare the locks
              result = lock1.compareTo(lock2);
            }
          }
        }
        // Any tie, for directories or files, falls through to the name.
        if (result == 0) {
          // fall through when the same lock status
          result = compareByName(o1, o2);
        }
      }

      return result;
    }
  };

  /**
   * Compares the file names of the nodes.
   * @param o1 first node
   * @param o2 second node
   * @return the sort order
   */
  private static final int compareByName(SyncTreeNode o1, SyncTreeNode o2) {
    // Compares only File.getName(), the final name element, so nodes in different directories are
    // not told apart by their parent paths here.
    return ComparatorUtil.compareNames(o1.getFile().getName(), o2.getFile().getName());
  }

  /**
   * Compare two long values and return the sort order.
   * @param value1
   * @param value2
   * @return int the sort order
   */
  private static int compareLong(long value1, long value2) {
    // Returns -1, 0 or 1 by direct comparison, so extreme values such as Long.MIN_VALUE against 1
    // still give -1 instead of a wrapped difference.
    if (value1 < value2) {
      return -1;
    }
    if (value1 > value2) {
      return 1;
    }
    return 0;
  }

  /**
   * Provides the comparator for the sort comparators depending on column.
   * @param columnKey the column key
   * @return Comparator
   */
  @SuppressWarnings("unchecked")
  public static final Comparator<SyncTreeNode> getComparator(String columnKey) {
    // This is the default when no key matches; the raw type is why the method suppresses unchecked
    // warnings.
    Comparator result = ComparatorUtil.COMPARABLE_COMPARATOR;

    // The keys tested here are the same sixteen strings as the column keys in SyncColumns. Calling
    // equals on the literal lets a null key fall through to the warning without a
    // NullPointerException.
    if ("name".equals(columnKey)) {
      result = nameComparator;
    } else if ("type".equals(columnKey)) {
      result = typeComparator;
    } else if ("size".equals(columnKey)) {
      result = sizeComparator;
    } else if ("status".equals(columnKey)) {
      result = statusComparator;
    } else if ("remoteStatus".equals(columnKey)) {
      result = remoteStatusComparator;
    } else if ("properties".equals(columnKey)) {
      result = propertiesComparator;
    } else if ("remoteProperties".equals(columnKey)) {
      result = remotePropertiesComparator;
    } else if ("revision".equals(columnKey)) {
      result = revisionComparator;
    } else if ("baseRevision".equals(columnKey)) {
      result = baseRevisionComparator;
    } else if ("remoteRevision".equals(columnKey)) {
      result = remoteRevisionComparator;
    } else if ("date".equals(columnKey)) {
      result = dateComparator;
    } else if ("baseDate".equals(columnKey)) {
      result = baseDateComparator;
    } else if ("remoteDate".equals(columnKey)) {
      result = remoteDateComparator;
    } else if ("author".equals(columnKey)) {
      result = authorComparator;
    } else if ("remoteAuthor".equals(columnKey)) {
      result = remoteAuthorComparator;
    } else if ("localLock".equals(columnKey)) {
      result = localLockComparator;
    } else {
      // Unknown and null keys both end here and return the default comparator.
      logger.warn("No comparator for: " + columnKey);
    }
    return result;
  }
}
