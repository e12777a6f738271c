package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The transformation assistant.
 */
public interface TransformationAssistant {

  /**
   * Returns the output url.
   */
  public static URL getOutputUrl(Scenario scenario, TransformableEditor transformableEditor, boolean flag) {
    return null;
  }

  /**
   * Returns the scenarios.
   */
  boolean getScenarios();

  /**
   * Refreshes.
   */
  void refresh();
}
