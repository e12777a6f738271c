package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.project.ProjectStatusReporter;
import ro.dalvetec.exml.project.TransformationStatusListener;

/**
 * The status a project shows while its transformation scenarios run.
 */
public class TransformationProgressAdapterTest {

  /**
   * The status last shown.
   */
  private EditorStatus shown;

  /**
   * A run of several scenarios is shown in progress with the name of each scenario.
   */
  @Test
  public void runInProgressNamesItsScenarios() {
    TransformationStatusListener listener = new TransformationStatusListener(new ProjectStatusReporter() {
      @Override
      public void setStatus(EditorStatus editorStatus) {
        shown = editorStatus;
      }
    });
    listener.transformationsStarted(Arrays.asList(new Scenario("html"), new Scenario("pdf")), null);
    assertTrue(shown.getMessage(), shown.getMessage().startsWith("[html] [pdf] "));
    assertFalse(shown.isReplace());

    listener.transformationStarted(new Scenario("epub"), null);
    assertTrue(shown.getMessage(), shown.getMessage().startsWith("[epub] "));
  }
}
