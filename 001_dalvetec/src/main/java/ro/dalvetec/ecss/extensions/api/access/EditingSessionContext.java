package ro.dalvetec.ecss.extensions.api.access;

import ro.dalvetec.ecss.dita.ContextKeyManager;

/**
 * The editing session context.
 */
public interface EditingSessionContext {
  /**
   * Gets the attribute.
   */
  Object getAttribute(String text);

  /**
   * Gets the attributes.
   */
  Object getAttributes();

  /**
   * Gets the context key manager.
   */
  ContextKeyManager getContextKeyManager();

  /**
   * Sets the attribute.
   */
  void setAttribute(String text, Object value);
}
