package ro.dalvetec.exml.workspace.api.editor;

import java.util.Map;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.dalvetec.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;

/**
 * The scenario invoker.
 */
public interface ScenarioInvoker {
  /**
   * Run transformation scenarios.
   * @param scenarioNames The scenario names.
   * @param transformationFeedback The transformation feedback.
   */
  void runTransformationScenarios(String[] scenarioNames, TransformationFeedback transformationFeedback)
      throws TransformationScenarioNotFoundException;

  /**
   * Run transformation scenario.
   * @param scenarioName The scenario name.
   * @param map The map.
   * @param transformationFeedback The transformation feedback.
   * @return The run transformation scenario.
   */
  void runTransformationScenario(String scenarioName, Map<String,String> map, TransformationFeedback transformationFeedback)
      throws TransformationScenarioNotFoundException;

  /**
   * Stop current transformation scenario.
   */
  void stopCurrentTransformationScenario();

  /**
   * Run validation scenarios.
   * @param scenarioNames The scenario names.
   * @return The run validation scenarios.
   */
  Thread runValidationScenarios(String[] scenarioNames)
      throws ValidationScenarioNotFoundException, OperationInProgressException;
}
