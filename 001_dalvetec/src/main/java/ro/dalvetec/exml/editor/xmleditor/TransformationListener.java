package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The transformation listener.
 */
public class TransformationListener {

  /**
   * Ons the scenario failed.
   */
  public void onScenarioFailed(Scenario usedScenario, TransformationStatus status) {
  }

  /**
   * Ons the finished.
   */
  public void onFinished() {
  }

  /**
   * Ons the stopped.
   */
  public void onStopped() {
  }

  /**
   * Ons the cancelled.
   */
  public void onCancelled() {
  }
}
