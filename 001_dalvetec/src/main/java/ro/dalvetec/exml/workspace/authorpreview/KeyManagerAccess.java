package ro.dalvetec.exml.workspace.authorpreview;

import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;

import ro.dalvetec.ecss.dita.ContextKeyManager;

/**
 * The key manager access.
 */
public class KeyManagerAccess implements EditingSessionContext {
  /** The context key manager. */
  private ContextKeyManager contextKeyManager;

  /**
   * Get context key manager.
   * @return The context key manager.
   */
  public ContextKeyManager getContextKeyManager() {
    return contextKeyManager;
  }
}
