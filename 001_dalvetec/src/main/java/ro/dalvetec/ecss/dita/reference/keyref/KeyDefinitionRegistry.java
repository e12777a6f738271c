package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;

/**
 * The key definition registry.
 */
public class KeyDefinitionRegistry {
  /** The key definition manager. */
  private static KeyDefinitionManager keyDefinitionManager;

  /**
   * Sets the key definition manager.
   */
  public static void setKeyDefinitionManager(KeyDefinitionManager keyDefinitionManager) {
    KeyDefinitionRegistry.keyDefinitionManager = keyDefinitionManager;
  }
}
