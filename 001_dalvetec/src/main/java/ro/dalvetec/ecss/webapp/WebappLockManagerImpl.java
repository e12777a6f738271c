package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.extensions.api.webapp.WebappLockManager;

/**
 * The webapp lock manager impl.
 */
public interface WebappLockManagerImpl {
  /**
   * Tells if enabled.
   */
  boolean isEnabled();

  /**
   * Lock.
   */
  void lock();

  /**
   * Unlock.
   */
  void unlock();
}
