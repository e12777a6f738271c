package ro.dalvetec.exml.editor.xmleditor;

import java.util.List;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The transformation progress adapter.
 */
public class TransformationProgressAdapter {

  /**
   * Transformationses the started.
   */
  public void transformationsStarted(List<Scenario> scenarioList,TransformationStatus status) {
  }

  /**
   * Transformations the started.
   */
  public void transformationStarted(Scenario scenario,TransformationStatus status) {
  }

  /**
   * Transformations the finished.
   */
  public void transformationFinished(float time, Scenario scenario,TransformationStatus status) {
  }

  /**
   * Transformations the failed.
   */
  public void transformationFailed(Scenario scenario,TransformationStatus status) {
  }

  /**
   * Transformations the stopped.
   */
  public void transformationStopped() {
  }
}
