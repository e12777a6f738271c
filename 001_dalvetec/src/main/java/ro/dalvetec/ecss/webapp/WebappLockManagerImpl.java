package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.extensions.api.webapp.WebappLockManager;
import ro.dalvetec.exml.plugin.lock.LockException;

/**
 * The lock manager of a web document: the plug-in API's lock manager, which also takes the lock
 * when the document opens.
 */
public abstract class WebappLockManagerImpl extends WebappLockManager {
  /**
   * Locks the document's resources for the current user.
   *
   * @throws LockException When someone else holds the lock.
   */
  public abstract void lock() throws LockException;
}
