package ro.dalvetec.exml.editor.xmleditor;

import java.util.List;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The transformation progress adapter.
 */
public class TransformationProgressAdapter {

  /**
   * Called when the transformations started.
   */
  public void transformationsStarted(List<Scenario> scenarioList,TransformationStatus status) {
  }

  /**
   * Called when the transformation started.
   */
  public void transformationStarted(Scenario scenario,TransformationStatus status) {
  }

  /**
   * Called when the transformation finished.
   */
  public void transformationFinished(float time, Scenario scenario,TransformationStatus status) {
  }

  /**
   * Called when the transformation failed.
   */
  public void transformationFailed(Scenario scenario,TransformationStatus status) {
  }

  /**
   * Called when the transformation stopped.
   */
  public void transformationStopped() {
  }

  /**
   * Names the scenarios of a run for a status message, each in brackets as a single finished or
   * failed scenario is named: <code>[first] [second]</code>.
   *
   * @param scenarios The scenarios, may be <code>null</code>.
   * @return Their names, empty if there are none.
   */
  protected String getScenarioNames(List<Scenario> scenarios) {
    StringBuilder names = new StringBuilder();
    if (scenarios != null) {
      for (Scenario scenario : scenarios) {
        if (names.length() > 0) {
          names.append(' ');
        }
        names.append('[').append(scenario.getName()).append(']');
      }
    }
    return names.toString();
  }
}
