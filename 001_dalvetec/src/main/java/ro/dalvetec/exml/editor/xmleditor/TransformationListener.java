package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * Told how the transformation scenarios of a run go; the methods do nothing by default, so a
 * listener overrides only those it needs.
 */
public class TransformationListener {

  /**
   * A scenario starts.
   *
   * @param scenario The scenario.
   * @param status Its state.
   */
  public void transformationStarted(Scenario scenario, TransformationStatus status) {
  }

  /**
   * A scenario ended well.
   *
   * @param duration How long it ran, in seconds.
   * @param scenario The scenario.
   * @param status Its state.
   */
  public void transformationSucceeded(float duration, Scenario scenario, TransformationStatus status) {
  }

  /**
   * A scenario failed.
   *
   * @param scenario The scenario.
   * @param status Its state.
   */
  public void transformationFailed(Scenario scenario, TransformationStatus status) {
  }

  /**
   * A scenario failed; told after {@link #transformationFailed(Scenario, TransformationStatus)}.
   *
   * @param usedScenario The scenario.
   * @param status Its state.
   */
  public void onScenarioFailed(Scenario usedScenario, TransformationStatus status) {
  }

  /**
   * The run ended, all its scenarios done.
   */
  public void onFinished() {
  }

  /**
   * The run was stopped before its end.
   */
  public void onStopped() {
  }

  /**
   * The run was cancelled before it started.
   */
  public void onCancelled() {
  }
}
