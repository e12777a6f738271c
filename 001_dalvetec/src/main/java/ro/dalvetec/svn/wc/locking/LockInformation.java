package ro.dalvetec.svn.wc.locking;

import ro.dalvetec.svn.locks.SVNLock;

/**
 * The lock of a working copy file: the one the working copy holds, or else the one of the
 * repository.
 */
public class LockInformation {

  /**
   * The lock.
   */
  private final SVNLock lock;

  /**
   * True when the working copy holds the lock.
   */
  private final boolean local;

  /**
   * Constructor.
   *
   * @param lock The lock.
   * @param local True when the working copy holds the lock.
   */
  public LockInformation(SVNLock lock, boolean local) {
    this.lock = lock;
    this.local = local;
  }

  /**
   * @return The lock.
   */
  public SVNLock getLock() {
    return lock;
  }

  /**
   * @return True when the working copy holds the lock.
   */
  public boolean isLocal() {
    return local;
  }
}
