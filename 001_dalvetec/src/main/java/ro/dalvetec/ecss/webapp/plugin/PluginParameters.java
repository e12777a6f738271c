package ro.dalvetec.ecss.webapp.plugin;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * The parameters of an editing session that concern the plug-ins.
 */
public class PluginParameters {
  /** The parameter that turns the plug-ins off for a session. */
  private static final String PLUGINS_PARAMETER = "plugins";

  /** The session's parameters. */
  private final ParameterMap parameterMap;

  /**
   * Constructor.
   *
   * @param parameterMap The session's parameters.
   */
  public PluginParameters(ParameterMap parameterMap) {
    this.parameterMap = parameterMap;
  }

  /**
   * @return <code>true</code> unless the session's parameters turn the plug-ins off.
   */
  public boolean isEnabled() {
    return parameterMap == null || !parameterMap.isDisabled(PLUGINS_PARAMETER);
  }
}
