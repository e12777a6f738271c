package ro.dalvetec.net.protocol.http.abstraction;

import java.util.Arrays;

import ro.dalvetec.net.protocol.http.abstraction.lock.LockEntry;

/**
 * Lock information of a resource.
 *
 */
public class LockInfo {

  /**
   * The locks currently present on the resource.
   */
  private final LockEntry[] locks;
  /**
   * The locks that are supported by the resource.
   */
  private final LockEntry[] supportedLocks;

  /**
   * 
   * @param lockInfo
   * @param supportedLocks
   */
  public LockInfo(LockEntry[] lockInfo, LockEntry[] supportedLocks) {
    // The arrays are stored without copying, so later changes by the caller are visible here.
    this.locks = lockInfo;
    this.supportedLocks = supportedLocks;
  }

  /**
   * @return true if there is lock data.
   */
  public boolean hasLocks() {
    // A null array and an empty array both mean no locks.
    return locks != null && locks.length > 0;
  }
  
  /**
   * @return an HTML representation of the lock or null
   */
  public String toHtml() {
    StringBuilder sb = new StringBuilder();
    sb.append("<html><body>");

    if (locks != null && locks.length > 0) {

      for (int i = 0; i < locks.length; i++) {
        LockEntry info = locks[i];
        // Each description is followed by a line break tag.
        sb.append(info.getDescription()).append("<br/>");
      }

    }
    sb.append("</body></html>");
    // The builder is never empty at this point, so this never returns null. With no locks it
    // returns an empty html body.
    return sb.length() > 0 ? sb.toString() : null;
  }

  /**
   * @return true if it supports exclusive locks
   */
  public boolean supportsExclusiveLock() {
    boolean result = false;
    if(supportedLocks != null && supportedLocks.length > 0) {
      for (int i = 0; i < supportedLocks.length; i++) {
        LockEntry supportedLock = supportedLocks[i];

        result = supportedLock.getScope() == LockEntry.SCOPE_EXCLUSIVE
            && supportedLock.getType() == LockEntry.TYPE_WRITE;
        if(result) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * @return the locks
   */
  public LockEntry[] getLocks() {
    // Returns the internal array itself.
    return locks;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // A null array prints "EMPTY", while an empty array prints "[]".
    return " Locks " + (locks != null ? Arrays.toString(locks ) : "EMPTY") + " supported " + (supportedLocks != null ? Arrays.asList(supportedLocks) : "EMPTY");
  }
}
