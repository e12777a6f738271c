package ro.dalvetec.exml.editor.xmleditor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.outline.scenario.ScenarioResolver;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;

/**
 * Helper class for running transformation scenarios.
 */
public class ScenarioRunner {

  /**
   * Run a list of scenarios without parameters.
   * 
   * @param editorPanel The current XMLEditorPanel.
   * @param scenarioIDs The scenarios to execute.
   * @param feedback    A callback to receive execution results.
   * @throws TransformationScenarioNotFoundException When could not find a scenario.
   */
  public static void runScenarios(XmlEditorPanel editorPanel, String[] scenarioIDs, TransformationFeedback feedback)
      throws TransformationScenarioNotFoundException {
    // A null parameter map means the resolved scenarios run without cloning.
    executeScenarios(editorPanel, scenarioIDs, null, feedback);
  }

   /**
    * Run a scenario with the given parameters.
    * The parameters are applied on a copy of the scenario.
    * 
    * @param editorPanel The current XMLEditorPanel.
    * @param scenarioID The scenario ID.
    * @param parametersNotation Map that associates parameter name to its value.
    * @param feedback    A callback to receive execution results.
    * @throws TransformationScenarioNotFoundException  If the scenario cannot be found.
    */
  public static void runScenarioWithParameters(XmlEditorPanel editorPanel, String scenarioID, Map<String, String> parametersNotation,  TransformationFeedback feedback)
      throws TransformationScenarioNotFoundException {
    executeScenarios(editorPanel, new String[]{scenarioID}, parametersNotation, feedback);
  }
  
  /**
  * Execute a list of scenarios, optionally with parameters.
  * The parameters are applied on copies of the scenarios.
  * 
  * @param editorPanel The current XMLEditorPanel.
  * @param scenarioIDs The scenarios to execute.
  * @param parametersNotation Map that associates parameter name to its value, can be <code>null</code>.
  * @param feedback A callback to receive execution results.
  * @throws TransformationScenarioNotFoundException  If the scenario cannot be found.
  */
 private static void executeScenarios(XmlEditorPanel editorPanel, String[] scenarioIDs, Map<String, String> parametersNotation,
     TransformationFeedback feedback)
         throws TransformationScenarioNotFoundException {
   try {
     // An empty array rather than null, so resolution still works when the panel has no document
     // type.
     Scenario[] documentContextScenarios = new Scenario[0];
     DocumentTypePO associatedDocumentType = editorPanel.getDocumentType();
     if (associatedDocumentType != null) {
       documentContextScenarios = associatedDocumentType.getScenarios();
     }
     // Resolve the scenarios to execute.
     List<Scenario> scenarios = ScenarioResolver.resolveScenarios(scenarioIDs,
         documentContextScenarios,
         () -> TransformScenarioManager.getInstance().getScenarios(null, Scenario.getAllScenarioTypes()));
     
     // Clone the resolved scenarios and apply parameters if any. 
     if (parametersNotation != null && !parametersNotation.isEmpty()) {
       // Scenarios are cloned only when parameters are given, so updateParameters never alters the
       // stored scenarios. Without parameters the resolved instances are used as they are.
       scenarios = (List) scenarios.stream()
           .map(s -> {
             try {
               return s.clone();
             } catch (Throwable t) {
               // Whatever clone throws escapes the stream unchanged instead of being wrapped.
               throw rethrow(t);
             }
           }).map(BaseScenario.class::cast)
           .collect(Collectors.toList());
       scenarios.forEach(s -> ((BaseScenario) s).updateParameters(parametersNotation));
     }

     // Execute the transformation scenario using XmlEditorTransformSupport.
     XmlEditorTransformSupport assistant = editorPanel.getTransformationAssistant();
     // The assistant's previous scenarios are kept so the listener can put them back once the run
     // finishes, stops or is cancelled.
     List<Scenario> oldScenarios = assistant.getScenarios();
     assistant.setScenarios(scenarios);
     
     // Set a listener to receive the transformation status.
     TransformationListener transformationListener = new TransformationListener() {
       // Stays true unless any scenario reports a failure. It is reported once, in onFinished; a
       // stop or cancel reports no success value.
       boolean success = true;

       @Override
       public void onScenarioFailed(Scenario usedScenario, TransformationStatus status) {
         success = false;
       }

       @Override
       public void onFinished() {
         if (feedback != null) {
           feedback.transformationFinished(success);
         }
         // Remove the listener otherwise will always be invoked.
         assistant.removeListener(this);
         assistant.setScenarios(oldScenarios);
       }

       @Override
       public void onStopped() {
         if (feedback != null) {
           feedback.transformationStopped();
         }
         // Remove the listener otherwise will always be invoked.
         assistant.removeListener(this);
         assistant.setScenarios(oldScenarios);
       }

       @Override
       public void onCancelled() {
         // A cancel is reported as a stop.
         onStopped();
       }
     };
     // The listener is registered before starting, so the finish or stop callback, which restores
     // the old scenarios and detaches the listener, is received.
     assistant.addListener(transformationListener);
     assistant.startTransformation(null);
   } catch (ScenarioResolver.ScenarioNotFoundException ex) {
     // Only the scenario name is carried over into the public exception.
     throw new TransformationScenarioNotFoundException(ex.getScenarioName());
   }
 }
 
  /**
   * Stops all the transformation scenarios that are running.
   * 
   * @param editorPanel The XmlEditorPanel
   */
  public static void stopRunningScenarios(XmlEditorPanel editorPanel) {
    XmlEditorTransformSupport assistant = editorPanel.getTransformationAssistant();
    // Stopping is requested only while a transformation is running.
    if (assistant.isRunning()) {
      assistant.stopTransformations();
    }
  }

  /**
   * Rethrows the given throwable without declaring it.
   * 
   * @param thrown The throwable to rethrow.
   * @return Never returns normally.
   * @throws T Always.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The RuntimeException return type lets callers write "throw rethrow(t)" inside a lambda. T is
    // inferred as an unchecked type at the call site, and erasure makes the cast a no-op, so the
    // original throwable, checked or not, propagates unwrapped.
    throw (T) thrown;
  }
}
