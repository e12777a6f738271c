package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The transformation listener.
 */
public class TransformationListener {

  /**
   * Called when the on scenario failed.
   */
  public void onScenarioFailed(Scenario usedScenario, TransformationStatus status) {
  }

  /**
   * Called when the on finished.
   */
  public void onFinished() {
  }

  /**
   * Called when the on stopped.
   */
  public void onStopped() {
  }

  /**
   * Called when the on cancelled.
   */
  public void onCancelled() {
  }
}
