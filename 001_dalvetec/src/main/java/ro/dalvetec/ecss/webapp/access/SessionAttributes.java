package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.ContextKeyManagerProvider;
import ro.dalvetec.ecss.dita.TimedKeyManager;
import ro.dalvetec.exml.workspace.authorpreview.KeyManagerAccess;

/**
 * A key manager access that uses a {@link ContextKeyManagerProvider}, if one is set.
 */
public class SessionAttributes extends KeyManagerAccess {

  /**
   * A provider of a {@link ContextKeyManager}.
   */
  private ContextKeyManagerProvider contextKeyManagerProvider = null;

  /**
   * Sets the context key manager provider.
   * 
   * @param contextKeyManagerProvider The provider.
   */
  public void setContextKeyManagerProvider(ContextKeyManagerProvider contextKeyManagerProvider) {
    // Passing null removes the provider, so the empty manager is used again.
    this.contextKeyManagerProvider = contextKeyManagerProvider;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.authorpreview.KeyManagerAccess#getContextKeyManager()
   */
  @Override
  public ContextKeyManager getContextKeyManager() {
    // Never returns null: falls back to the empty manager when no provider is set or the provider
    // yields null.
    ContextKeyManager contextKeyManager = null;
    if (contextKeyManagerProvider != null) {
      contextKeyManager = contextKeyManagerProvider.getContextKeyManager();
    }
    if (contextKeyManager == null) {
      contextKeyManager = TimedKeyManager.getEmptyManager(); 
    }
    
    return contextKeyManager;
  }
}
