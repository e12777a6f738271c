package ro.dalvetec.exml.options;

import ro.dalvetec.options.NotifyableMap;

/**
 * Gives options to code that must not depend on where they are kept.
 */
public interface OptionsProvider {

  /**
   * @return The options.
   */
  NotifyableMap getMap();
}
