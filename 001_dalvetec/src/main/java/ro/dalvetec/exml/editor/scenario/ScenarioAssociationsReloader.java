package ro.dalvetec.exml.editor.scenario;

import ro.dalvetec.options.DefaultOptions;

/**
 * Reloads the scenario associations of a scenario manager from a set of options, when the level
 * they are stored at changes.
 */
public interface ScenarioAssociationsReloader {

  /**
   * @param options The options to load the associations from.
   */
  void reloadAssociations(DefaultOptions options);
}
