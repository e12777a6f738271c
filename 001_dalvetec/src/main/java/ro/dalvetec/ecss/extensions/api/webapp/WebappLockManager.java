package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.plugin.lock.LockException;

/**
 * Interface of a class that is responsible to take care of 
 * renewing locks e.g. during autosaves and unlocking documents
 * e.g. during closing the editor.
 * 
 * We simplify the API of SDK's LockingManager.
 * 
 * There are two methods:
 * <ul>
 *  <li>updateLock</li>
 *  <li>unlock</li>
 * </ul>
 */
@API(src = SourceType.PRIVATE, type = APIType.NOT_EXTENDABLE)
public abstract class WebappLockManager {
  
  /**
   * Locked by someone else reason code.
   */
  public static final String LOCKED_BY_SOMEONE_ELSE_REASON_CODE = "locked_by_someone_else";
  
  /**
   * Sends a heart-beat to all documents that are being edited to reserve
   * the checkout are still in edit mode. 
   * 
   * This method implements mass locking (lock all in one request).
   *
   * @throws LockException if heart-beat is not send for lock.
   */
  public abstract void updateLock() throws LockException;
  
  /**
   * Unlocks all locked resources.
   */
  public abstract void unlock();
  
  /**
   * Check if the user has the right permissions to lock the resources.
   * 
   * @return {@code true} if the resources can be locked or {@code false} 
   * if the user has no right to lock the resources.
   */
  public abstract boolean isEnabled();
}
