package ro.dalvetec.net.protocol.http.abstraction.lock;

/**
 * A WebDAV lock, held or supported by a resource.
 */
public class LockEntry {

  /** Scope of an exclusive lock. */
  public static final int SCOPE_EXCLUSIVE = 0;
  /** Scope of a shared lock. */
  public static final int SCOPE_SHARED = 1;
  /** Type of a write lock. */
  public static final int TYPE_WRITE = 0;

  /** The scope. */
  private final int scope;
  /** The type. */
  private final int type;
  /** The owner, may be <code>null</code>. */
  private final String owner;
  /** The lock token, may be <code>null</code> for a supported lock. */
  private final String token;

  /**
   * @param scope {@link #SCOPE_EXCLUSIVE} or {@link #SCOPE_SHARED}.
   * @param type {@link #TYPE_WRITE}.
   * @param owner The owner, may be <code>null</code>.
   * @param token The lock token, may be <code>null</code>.
   */
  public LockEntry(int scope, int type, String owner, String token) {
    this.scope = scope;
    this.type = type;
    this.owner = owner;
    this.token = token;
  }

  /** @return The scope. */
  public int getScope() {
    return scope;
  }

  /** @return The type. */
  public int getType() {
    return type;
  }

  /** @return The owner, may be <code>null</code>. */
  public String getOwner() {
    return owner;
  }

  /** @return The lock token, may be <code>null</code>. */
  public String getToken() {
    return token;
  }

  /**
   * @return A description for the user: the scope and the owner.
   */
  public String getDescription() {
    return (scope == SCOPE_EXCLUSIVE ? "Exclusive" : "Shared") + " lock"
        + (owner != null ? " owned by " + owner : "");
  }
}
