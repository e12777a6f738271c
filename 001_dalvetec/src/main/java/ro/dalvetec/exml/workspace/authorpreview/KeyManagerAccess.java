package ro.dalvetec.exml.workspace.authorpreview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;

import ro.dalvetec.ecss.dita.ContextKeyManager;

/**
 * The context of an editing session: the key manager of its DITA context and the values set in
 * the session by name.
 */
public class KeyManagerAccess implements EditingSessionContext {
  /** The context key manager. */
  private ContextKeyManager contextKeyManager;
  /** The values set in the session, by name. */
  private final Map<String, Object> attributes = new ConcurrentHashMap<>();

  /**
   * Get context key manager.
   * @return The context key manager.
   */
  @Override
  public ContextKeyManager getContextKeyManager() {
    return contextKeyManager;
  }

  /**
   * @param name The name of a value.
   * @return The value set under that name, <code>null</code> if none.
   */
  @Override
  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  /**
   * @return The values set in the session, by name.
   */
  @Override
  public Map<String, Object> getAttributes() {
    return attributes;
  }

  /**
   * @param name The name of a value.
   * @param value The value; <code>null</code> removes the one set under the name.
   */
  @Override
  public void setAttribute(String name, Object value) {
    if (value == null) {
      attributes.remove(name);
    } else {
      attributes.put(name, value);
    }
  }
}
