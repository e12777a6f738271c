package ro.dalvetec.svn.locks;

import java.util.Date;

/**
 * A lock of a repository file, ordered by its creation date and then by its owner.
 */
public class SVNLock implements Comparable<SVNLock> {

  /**
   * The lock as Subversion reports it.
   */
  private final org.tmatesoft.svn.core.SVNLock lock;

  /**
   * Constructor.
   *
   * @param lock The lock as Subversion reports it.
   */
  public SVNLock(org.tmatesoft.svn.core.SVNLock lock) {
    this.lock = lock;
  }

  /**
   * @return The lock as Subversion reports it.
   */
  public org.tmatesoft.svn.core.SVNLock getLock() {
    return lock;
  }

  /**
   * @return The owner of the lock.
   */
  public String getOwner() {
    return lock.getOwner();
  }

  @Override
  public int compareTo(SVNLock other) {
    Date d1 = lock.getCreationDate();
    Date d2 = other.lock.getCreationDate();
    int result = d1 == null ? (d2 == null ? 0 : -1) : (d2 == null ? 1 : d1.compareTo(d2));
    if (result == 0) {
      result = String.valueOf(lock.getOwner()).compareTo(String.valueOf(other.lock.getOwner()));
    }
    return result;
  }
}
