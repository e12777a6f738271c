package ro.dalvetec.exml.editor.xmleditor.transform;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * A transformation request. Supports a list of configurable
 * parameters and can be executed.
 * 
 */
public interface TransformRequest {
  /**
   * Sets the input URL.
   * 
   * @param inputUrl The URL input.
   */
  void setUrl(URL inputUrl);

  /**
   * @param docType The documentTypePO.
   */
  void setDocumentType(DocumentTypePO docType);

  /**
   * @param variableExpander The variableExpander to set.
   */
  void setVariables(EditorVariableExpander2 variableExpander);

  /**
   * @param scenario The scenario to set.
   */
  void setScenario(ScenarioInfo scenario);

  /**
   * Set the transform scenario parameters.
   * 
   * @param data the data to set
   */
  void setParameters(List<String> data);

  /**
   * @param baseScenario The baseScenario to set.
   */
  void setBaseScenario(Scenario baseScenario);

  /**
   * @param silentMode Silent mode.
   */
  void setSilent(boolean silentMode);

  /**
   * Execute the transform request.
   * @return The result.
   */
  int open();

  /**
   * Reset the request.
   */
  void reset();

  /**
   * @return The exit code of last transform execution.
   */
  byte getExitCode();
}
