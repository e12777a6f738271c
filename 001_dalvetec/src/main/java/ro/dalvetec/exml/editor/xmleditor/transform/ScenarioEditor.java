package ro.dalvetec.exml.editor.xmleditor.transform;

import java.awt.Component;
import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * The scenario editor.
 */
public class ScenarioEditor {

  /**
   * Returns the title key.
   */
  protected String getTitleKey() {
    return null;
  }

  /**
   * Creates a main panel.
   */
  protected Component createMainPanel() {
    return null;
  }

  /**
   * Sets the scenario.
   */
  public void setScenario(Scenario scenario) {
  }

  /**
   * Sets the base url.
   */
  public void setBaseUrl(URL url) {
  }

  /**
   * Dos the ok.
   */
  public void doOk() {
  }

  /**
   * Dos the cancel.
   */
  public void doCancel() {
  }

  /**
   * Opens.
   */
  public int open() {
    return 0;
  }

  /**
   * Returns the help page id.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Sets the input ports.
   */
  public void setInputPorts(List inputPorts) {
  }

  /**
   * Sets the new scenario.
   */
  public void setNewScenario(boolean newScenario) {
  }

  /**
   * Sets the document type.
   */
  public void setDocumentType(DocumentTypePO documentType) {
  }

  /**
   * Sets the editor variables.
   */
  public void setEditorVariables(EditorVariableExpander2 editorVariables) {
  }
}
