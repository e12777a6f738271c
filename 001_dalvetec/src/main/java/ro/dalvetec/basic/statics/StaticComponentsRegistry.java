package ro.dalvetec.basic.statics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.annotations.ModifiedFromTests;

/**
 * Registry of the components shared through static accessors. Once closed, a registered component
 * can no longer be replaced or removed, so code loaded later cannot swap it.
 */
public final class StaticComponentsRegistry {

  /**
   * The registered components, by key.
   */
  private static final Map<String, Object> components = new ConcurrentHashMap<>();

  /**
   * <code>true</code> after {@link #close()}.
   */
  @ModifiedFromTests
  private static Boolean closed = Boolean.FALSE;

  /**
   * No instances.
   */
  private StaticComponentsRegistry() {
  }

  /**
   * Registers a component. A <code>null</code> component removes the key.
   *
   * @param key The key.
   * @param component The component.
   * @throws IllegalStateException if the registry is closed and the key already holds a component.
   */
  public static synchronized void register(String key, Object component) {
    if (closed && components.containsKey(key)) {
      throw new IllegalStateException("The components registry is closed, cannot register: " + key);
    }
    if (component == null) {
      components.remove(key);
    } else {
      components.put(key, component);
    }
  }

  /**
   * @param key The key.
   * @return The component registered under the key, or <code>null</code>.
   */
  public static Object get(String key) {
    return components.get(key);
  }

  /**
   * Closes the registry: the components registered so far can no longer be replaced.
   */
  public static synchronized void close() {
    closed = Boolean.TRUE;
  }
}
