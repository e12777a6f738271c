package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * Provider for {@link ContextKeyManager} instances.
 */
public interface KeyManagerProvider {

  /**
   * Creates a context key manager for the given author access.
   * 
   * @param authorAccess The author access to use.
   * 
   * @return The key manager.
   */
  ContextKeyManager createKeyManager(AuthorAccess authorAccess);
}
