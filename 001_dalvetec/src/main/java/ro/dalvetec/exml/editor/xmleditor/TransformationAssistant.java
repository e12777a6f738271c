package ro.dalvetec.exml.editor.xmleditor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * Runs the transformation scenarios associated with the document of an editor.
 */
public interface TransformationAssistant {

  /**
   * The location where a scenario writes its result: its output resource, resolved against the
   * document of the editor.
   *
   * @param scenario The scenario.
   * @param transformableEditor The editor of the document.
   * @param useDocumentIfNoOutput <code>true</code> to give the document itself when the scenario
   *        writes no output resource.
   * @return The location, <code>null</code> when there is none.
   */
  public static URL getOutputUrl(Scenario scenario, TransformableEditor transformableEditor,
      boolean useDocumentIfNoOutput) {
    TransformationAssistant assistant = transformableEditor != null
        ? transformableEditor.getTransformationAssistant() : null;
    URL base = assistant != null ? assistant.getEditorLocation() : null;
    String output = scenario != null ? scenario.getSaveAsResource() : null;
    if (output != null && !output.trim().isEmpty()) {
      try {
        return base != null ? new URL(base, output.trim()) : new URL(output.trim());
      } catch (MalformedURLException e) {
        return null;
      }
    }
    return useDocumentIfNoOutput ? base : null;
  }

  /**
   * @return The location of the document, <code>null</code> when it has none.
   */
  URL getEditorLocation();

  /**
   * @return The scenarios run on the document.
   */
  List<Scenario> getScenarios();

  /**
   * Takes again the scenarios associated with the document.
   */
  void refresh();

  /**
   * Drops the run in progress and takes again the scenarios associated with the document.
   */
  void resetTransformer();

  /**
   * Runs the scenarios associated with the document, on a thread of their own.
   *
   * @return The thread of the run, <code>null</code> when no scenario is associated.
   */
  Thread runScenarios();
}
