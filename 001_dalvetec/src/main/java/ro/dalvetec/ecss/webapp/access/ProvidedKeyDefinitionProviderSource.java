package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManagerProvider;

/**
 * The provided key definition provider source.
 */
public class ProvidedKeyDefinitionProviderSource implements KeyDefinitionProviderSource {
  /** The key definition manager provider. */
  private KeyDefinitionManagerProvider keyDefinitionManagerProvider;

  /**
   * Constructor.
   */
  public ProvidedKeyDefinitionProviderSource(KeyDefinitionManagerProvider keyDefinitionManagerProvider) {
    this.keyDefinitionManagerProvider = keyDefinitionManagerProvider;
  }
}
