package ro.dalvetec.exml.editor.xmleditor.transform;

import ro.dalvetec.exml.editor.validate.ScenarioValidator;

/**
 * A transform engine factory.
 * Allows to create the request for list of transform engines 
 * and get it's validation handler.
 *
 */
public interface TransformEngineFactory {
  /**
   * @param scenarioType The scenario engine type.
   * 
   * @return A new request instance. 
   */
  TransformRequest createRequest(String scenarioType);
  
  /**
   * @return A validator able to handle transform scenarios.
   */
  ScenarioValidator getValidator();

  /**
   * Get the transform type priority for execution.
   * 
   * @return byte The type priority.
   */
  byte getPriority(String scenarioType);

  /**
   * Returns how the transformer of a scenario type is implemented, which decides how the paths
   * of its scenarios are made relative: 2 for the transformers that work on project files.
   *
   * @param scenarioType The scenario type.
   * @return The implementation type.
   */
  int getImplementationType(String scenarioType);
}
