package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * The css variables factory.
 */
public class CssVariablesFactory {
  /** The parameter map. */
  private ParameterMap parameterMap;

  /**
   * Constructor.
   */
  public CssVariablesFactory(ParameterMap parameterMap) {
    this.parameterMap = parameterMap;
  }
}
