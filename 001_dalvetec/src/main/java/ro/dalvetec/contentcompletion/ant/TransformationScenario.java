package ro.dalvetec.contentcompletion.ant;

import java.util.Map;
import java.util.Set;

import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;

/**
 * Transformation scenario.
 */
public interface TransformationScenario {
  /**
   * Scenario variables.
   * 
   * @return Variables set at scenario level.
   */
  public Map<String, String> getProperties();
  
  /**
   * Get the scenario parameters.
   * 
   * @return Parameters set at scenario level.
   */
  Set<ANTParameter> getScenarioParameters();
}
