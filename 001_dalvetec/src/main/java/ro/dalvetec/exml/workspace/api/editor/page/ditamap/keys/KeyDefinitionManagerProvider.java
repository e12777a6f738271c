package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The key definition manager provider.
 */
public interface KeyDefinitionManagerProvider {
  /**
   * Get key definition manager.
   * @param authorAccess The author access.
   * @return The key definition manager.
   */
  KeyDefinitionManager getKeyDefinitionManager(AuthorAccess authorAccess);
}
