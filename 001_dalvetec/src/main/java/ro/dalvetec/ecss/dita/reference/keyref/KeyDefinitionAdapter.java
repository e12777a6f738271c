package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;

/**
 * The key definition adapter.
 */
public class KeyDefinitionAdapter {
  /** The key definition manager. */
  private KeyDefinitionManager keyDefinitionManager;

  /**
   * Constructor.
   */
  public KeyDefinitionAdapter(KeyDefinitionManager keyDefinitionManager) {
    this.keyDefinitionManager = keyDefinitionManager;
  }
}
