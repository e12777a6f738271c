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
}
