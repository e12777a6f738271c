package ro.dalvetec.exml.editor.xmleditor.transform.params;

import java.util.List;

/**
 * The parameter list source.
 */
public class ParameterListSource {

  /**
   * Creates the parameter list source.
   */
  public ParameterListSource(List usedParameters) {
  }
}
