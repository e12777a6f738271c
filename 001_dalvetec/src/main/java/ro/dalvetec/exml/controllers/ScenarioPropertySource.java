package ro.dalvetec.exml.controllers;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The scenario property source.
 */
public class ScenarioPropertySource {
  /**
   * Load.
   */
  public void load() {
    // W6 TODO
  }

  /**
   * Show.
   * @param flag The flag.
   */
  public void show(boolean flag) {
    // W6 TODO
  }
  /**
   * Create.
   * @param editorManager The editor manager.
   * @param flag The flag.
   * @return The create.
   */
  public static ScenarioPropertySource create(DitaMapEditorManager editorManager, boolean flag) {
    // W6 TODO
    return null;
  }
}
