package ro.dalvetec.ecss.dita.extensions;

import java.util.Set;
import java.util.Stack;

/**
 * Thread-specific key scope storage, used by the XSLT key extension functions.
 */
public class KeyScopeHolder {
  /**
   * Key scope stack with a thread scope. Should have the value of the currently available key scope.
   */
  private static final ThreadLocal<Stack<Set<String>>> scopeHolder = 
      ThreadLocal.withInitial(() -> null);
  
  /**
   * Private constructor to prevent instantiation.
   */
  private KeyScopeHolder() {
  }
  
  /**
   * @return The current key scope stack or <code>null</code>.
   */
  public static Stack<Set<String>> getCurrentStack() {
    // Returns null when no stack has been set on this thread, from the withInitial default.
    return scopeHolder.get();
  }

  /**
   * @param currentScope Current key scope stack. <code>null</code> removes it.
   */
  public static void setCurrentStack(Stack<Set<String>> currentScope) {
    if (currentScope != null) {
      scopeHolder.set(currentScope);
    } else {
      // Removing the entry drops it for this thread instead of keeping a null mapping.
      scopeHolder.remove();
    }
  }

}
