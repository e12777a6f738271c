/*
 * Turns transformation progress callbacks into EditorStatus messages and passes each one to the
 * ProjectStatusReporter given at construction. A single-scenario start is routed through the
 * multi-scenario start. The finished and failed handlers also call the adapter's own versions
 * after reporting.
 */
package ro.dalvetec.exml.project;

import java.util.Collections;
import java.util.List;

import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.xmleditor.TransformationProgressAdapter;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

public class TransformationStatusListener extends TransformationProgressAdapter {
  protected final static Translator messages = I18nSupport.getTranslator();

  /**
   * The component that displays the status.
   */
  private ProjectStatusReporter statusReporter;
  
  /**
   * @param statusReporter The component that displays the status.
   */
  public TransformationStatusListener(ProjectStatusReporter statusReporter) {
    this.statusReporter = statusReporter;
  }
  
  @Override
  public void transformationsStarted(List<Scenario> scenarioList,TransformationStatus status) { 
    // The message is formed as the names from getScenarioNames, then the translated Transformation
    // and In_progress words, each separated by a space. The start status passes false, while every
    // end event passes true.
    statusReporter.setStatus(new EditorStatus(
        getScenarioNames(scenarioList) + " " + messages.getString("Transformation")+" " + messages.getString("In_progress"), 
        false,
        0,
        status
        ));
  }

  @Override
  public void transformationStarted(Scenario scenario,TransformationStatus status) {
    // A single scenario is wrapped in a one-element list so that both start paths build the same
    // message.
    transformationsStarted(Collections.singletonList(scenario),status);
  }

  @Override
  public void transformationFinished(float time, Scenario scenario,TransformationStatus status) {
    statusReporter.setStatus(new EditorStatus(
        "[" + scenario.getName() + "] " + 
        messages.getString("Transformation")+" " + messages.getString("Successfull"),
        true,
        0,
        status
        ));
    // The status is set first, and then the adapter's own handling runs.
    super.transformationFinished(time, scenario,status);
  }

  @Override
  public void transformationFailed(Scenario scenario,TransformationStatus status) {
    // The message names the scenario in brackets, as finished does, but passes 2 instead of 0.
    statusReporter.setStatus(new EditorStatus(
        "[" + scenario.getName() + "] " + 
        messages.getString("Transformation")+" " + messages.getString("Failed"),
        true,
        2,
        status
        ));
    super.transformationFailed(scenario,status);
  }

  @Override
  public void transformationStopped() {
    // No scenario or TransformationStatus is available here, so the shorter EditorStatus
    // constructor is used and the adapter is not called.
    statusReporter.setStatus(new EditorStatus(
        messages.getString("Transformation")+" " + messages.getString("ended_by_user") ,
        true,
        2
        ));
  }
  
}
