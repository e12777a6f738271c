/*
 * Builds context key managers by asking a key definition manager provider for the key definition
 * manager that belongs to a given author access. That manager is then wrapped through
 * ContextKeyManager.createFromKeyDefinitionManager.
 */
package ro.dalvetec.ecss.webapp.access;

import java.util.Objects;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManagerProvider;

/**
 * Implementation of {@link KeyManagerProvider}.
 */
public class KeyManagerProviderImpl implements KeyManagerProvider {
  
  /**
   * The underlying provider of the key definition manager. 
   */
  private final KeyDefinitionManagerProvider keyDefinitionManagerProvider;

  /**
   * Constructor.
   * 
   * @param keyDefinitionManagerProvider The key definition manager provider.
   */
  public KeyManagerProviderImpl(KeyDefinitionManagerProvider keyDefinitionManagerProvider) {
    // A missing provider fails right at construction with NullPointerException, so
    // createKeyManager can use the field without checks.
    Objects.requireNonNull(keyDefinitionManagerProvider);
    this.keyDefinitionManagerProvider = keyDefinitionManagerProvider;
  }
  
  /**
   * @see ro.dalvetec.ecss.webapp.access.KeyManagerProvider#createKeyManager(ro.dalvetec.ecss.extensions.api.AuthorAccess)
   */
  @Override
  public ContextKeyManager createKeyManager(AuthorAccess authorAccess) {
    // This class caches nothing, so a new manager is built on each call from whatever the provider
    // returns for that author access.
    return ContextKeyManager.createFromKeyDefinitionManager(
        this.keyDefinitionManagerProvider.getKeyDefinitionManager(authorAccess));
  }
}
