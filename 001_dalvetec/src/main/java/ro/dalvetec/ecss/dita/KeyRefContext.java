package ro.dalvetec.ecss.dita;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;

/**
 * The keyref context is used like a singleton to search in the active KEY resolver. It provides
 * static access to the KEY resolver and methods to set it. It is needed
 * because many DITA objects need KEY references resolution but the knowledge about the context is
 * absent.
 */
public final class KeyRefContext {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(KeyRefContext.class.getName());
  /**
   * Current resolver.
   */
  private static KeyScopeProvider currentResolver;
  /**
   * Used to control if to warn when key content is missing. Default turned off.
   */
  private static boolean warnOnMissing = false;

  /**
   * Private constructor.
   */
  private KeyRefContext() {};

  /**
   * Sets the current resolver.
   *
   * @param resolver New resolver.
   */
  public static void setResolver(final KeyScopeProvider resolver) {
    if (resolver != null) {
      // The stored resolver is a new DitaBatchControl wrapping the argument, so getResolver never
      // returns the same instance that was passed in.
      KeyRefContext.currentResolver = new DitaBatchControl(resolver);
    } else {
      currentResolver = null;
    }
  }

  /**
   * Gets the current key resolver.
   *
   * @return The current resolver or <code>null</code> if not set.
   */
  public static KeyScopeProvider getResolver() {
    // Both a missing resolver and a disabled warning return null here; the flag only decides
    // whether the miss is logged.
    if (currentResolver == null && warnOnMissing) {
      // The exception is never thrown. It is passed to the log only so the warning carries the
      // caller's stack trace.
      LOG.warn("DITA keys will not be resolved for this request.", new IllegalStateException());
    }
    return currentResolver;
  }

  /**
   * Run a job with given KEY resolver. When finished the previous resolver is reverted back.
   *
   * @param keyResolver Resolver to run with.
   * @param r           Runnable to run.
   */
  public static void runWithResolver(final KeyScopeProvider keyResolver, final Runnable r) {
    // Only the key resolver held inside the current resolver is swapped. If there is no current
    // resolver, or key resolution is disabled, r still runs but keyResolver is ignored.
    final KeyScopeProvider currResolver = KeyRefContext.currentResolver;
    if (currResolver != null && currResolver.isKeyResolutionEnabled()) {
      KeyScopeProvider oldResolver = null;
      try {
        oldResolver = currResolver.getKeyResolver();
        currResolver.setKeyResolver(keyResolver);
        r.run();
      } finally {
        // Runs even when r throws, so the previous key resolver is always put back.
        currResolver.setKeyResolver(oldResolver);
      }
    } else {
      r.run();
    }
  }

  /**
   * Enables the warning when no key resolution is made for the current request.
   */
  public static void enableMissingKeyWarnings() {
    warnOnMissing = true;
  }
}
