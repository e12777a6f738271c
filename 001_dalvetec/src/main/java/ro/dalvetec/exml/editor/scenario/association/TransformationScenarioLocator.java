package ro.dalvetec.exml.editor.scenario.association;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Finds the document that the transformation scenario associated with a document takes as input.
 */
public final class TransformationScenarioLocator {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TransformationScenarioLocator.class.getName());

  /**
   * Static methods only.
   */
  private TransformationScenarioLocator() {
  }

  /**
   * @param documentURL A document.
   * @param mimeType Its content type.
   * @return For a stylesheet or a query, the input document of the first scenario associated with
   * it that has one; for any other document, the document itself when a scenario is associated with
   * it; else <code>null</code>.
   */
  public static URL findInputURL(URL documentURL, String mimeType) {
    if (documentURL == null) {
      return null;
    }
    List<BaseScenario> scenarios = TransformScenarioManager.getInstance().getScenarios(documentURL, false);
    if (scenarios == null || scenarios.isEmpty()) {
      return null;
    }
    boolean isTransformation = "text/xsl".equals(mimeType) || "text/xquery".equals(mimeType);
    if (!isTransformation) {
      return documentURL;
    }
    for (BaseScenario scenario : scenarios) {
      if (scenario instanceof Scenario) {
        String input = ((Scenario) scenario).getInputXMLURL();
        if (input != null && !input.trim().isEmpty()) {
          try {
            return new URL(documentURL, EditorVariables.expandEditorVariables(input, documentURL.toString()));
          } catch (MalformedURLException e) {
            logger.debug(e.getMessage(), e);
          }
        }
      }
    }
    return null;
  }
}
