package ro.dalvetec.exml.plugin.lock;

/**
 * Thrown when a resource cannot be locked, usually because another user holds the lock.
 */
public class LockException extends Exception {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The user who holds the lock, or <code>null</code> when unknown.
   */
  private final String ownerName;

  /**
   * @param message Why the resource cannot be locked.
   * @param ownerName The user who holds the lock, or <code>null</code> when unknown.
   */
  public LockException(String message, String ownerName) {
    super(message);
    this.ownerName = ownerName;
  }

  /**
   * @return The user who holds the lock, or <code>null</code> when unknown.
   */
  public String getOwnerName() {
    return ownerName;
  }
}
