package ro.dalvetec.ecss.webapp.plugin;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * The plugin parameters.
 */
public class PluginParameters {
  /** The parameter map. */
  private ParameterMap parameterMap;

  /**
   * Constructor.
   */
  public PluginParameters(ParameterMap parameterMap) {
    this.parameterMap = parameterMap;
  }

  /**
   * Tells if enabled.
   */
  public boolean isEnabled() {
    return false;
  }
}
