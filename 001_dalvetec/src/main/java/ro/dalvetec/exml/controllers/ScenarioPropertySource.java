package ro.dalvetec.exml.controllers;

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
}
