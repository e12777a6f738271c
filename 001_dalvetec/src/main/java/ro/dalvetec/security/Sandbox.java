package ro.dalvetec.security;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Runs actions in the contexts the sandbox security manager knows: with all permissions, with
 * connections allowed, or with connections or writes that the {@link SecurityChecker} must confirm.
 */
@SuppressWarnings("removal")
public final class Sandbox {

  /**
   * The kind of context an action runs in.
   */
  enum Context {
    /** Everything is allowed. */
    ALL_PERMISSIONS,
    /** Connections are allowed. */
    SAFE_CONNECT,
    /** Connections must be confirmed. */
    CONFIRM_CONNECT,
    /** File writes must be confirmed. */
    CONFIRM_WRITE
  }

  /**
   * The context of the current thread, <code>null</code> outside any.
   */
  private static final ThreadLocal<Context> context = new ThreadLocal<>();

  /**
   * The description of what must be confirmed, for the current thread.
   */
  private static final ThreadLocal<String> confirmation = new ThreadLocal<>();

  /**
   * No instances.
   */
  private Sandbox() {
  }

  /**
   * @return The context of the current thread, <code>null</code> outside any.
   */
  static Context getContext() {
    return context.get();
  }

  /**
   * @return The description of what must be confirmed on the current thread.
   */
  static String getConfirmationDescription() {
    return confirmation.get();
  }

  /**
   * Runs an action in a context, restoring the previous one after.
   *
   * @param ctx The context.
   * @param description What must be confirmed, may be <code>null</code>.
   * @param action The action.
   * @return The action's result.
   * @throws PrivilegedActionException If the action throws a checked exception.
   */
  private static <T> T runIn(Context ctx, String description, PrivilegedExceptionAction<T> action)
      throws PrivilegedActionException {
    Context previous = context.get();
    String previousDescription = confirmation.get();
    context.set(ctx);
    confirmation.set(description);
    try {
      return AccessController.doPrivileged(action);
    } finally {
      context.set(previous);
      confirmation.set(previousDescription);
    }
  }

  /**
   * Runs an action with all permissions.
   *
   * @param action The action.
   * @return Its result.
   */
  public static <T> T runWithAllPerms(PrivilegedAction<T> action) {
    try {
      return runIn(Context.ALL_PERMISSIONS, null, action::run);
    } catch (PrivilegedActionException e) {
      // A PrivilegedAction throws no checked exception.
      throw new IllegalStateException(e.getException());
    }
  }

  /**
   * Runs an action with all permissions.
   *
   * @param action The action.
   * @return Its result.
   * @throws PrivilegedActionException Wraps the checked exception the action throws.
   */
  public static <T> T runWithAllPerms(PrivilegedExceptionAction<T> action) throws PrivilegedActionException {
    return runIn(Context.ALL_PERMISSIONS, null, action);
  }

  /**
   * Runs an action that may connect to any host.
   *
   * @param action The action.
   * @return Its result.
   */
  public static <T> T runInSafeConnectContext(PrivilegedAction<T> action) {
    try {
      return runIn(Context.SAFE_CONNECT, null, action::run);
    } catch (PrivilegedActionException e) {
      // A PrivilegedAction throws no checked exception.
      throw new IllegalStateException(e.getException());
    }
  }

  /**
   * Runs an action that may connect to any host.
   *
   * @param action The action.
   * @return Its result.
   * @throws PrivilegedActionException Wraps the checked exception the action throws.
   * @throws IOException Never thrown here; declared for callers that handle I/O failures apart.
   */
  public static <T> T runInSafeConnectContext(PrivilegedExceptionAction<T> action)
      throws PrivilegedActionException, IOException {
    return runIn(Context.SAFE_CONNECT, null, action);
  }

  /**
   * Runs an action whose connections the security checker must confirm.
   *
   * @param description What the connections are for, may be <code>null</code>.
   * @param action The action.
   * @return Its result.
   * @throws PrivilegedActionException Wraps the checked exception the action throws.
   */
  public static <T> T runWithConnectConfirmation(String description, PrivilegedExceptionAction<T> action)
      throws PrivilegedActionException {
    return runIn(Context.CONFIRM_CONNECT, description, action);
  }

  /**
   * Runs an action whose file writes the security checker must confirm.
   *
   * @param description What the writes are for, may be <code>null</code>.
   * @param action The action.
   * @return Its result.
   * @throws PrivilegedActionException Wraps the checked exception the action throws.
   */
  public static <T> T runWithWriteConfirmation(String description, PrivilegedExceptionAction<T> action)
      throws PrivilegedActionException {
    return runIn(Context.CONFIRM_WRITE, description, action);
  }
}
