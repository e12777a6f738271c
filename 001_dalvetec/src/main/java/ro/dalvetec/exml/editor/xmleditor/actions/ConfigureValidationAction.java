package ro.dalvetec.exml.editor.xmleditor.actions;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ScenarioSelectionDialog;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Configures the validation scenarios of the document of an editor: shows them, those associated
 * with the document checked, and validates the document when the user accepts them. The
 * application's validation toolbar runs it through its "Configure_validation_scenario" ID.
 */
public class ConfigureValidationAction extends ToolbarAction {

  /**
   * The editor whose document is configured.
   */
  private final XmlEditor editor;

  /**
   * The host that validates the document once the scenarios are accepted.
   */
  private final EditorPageHost validationHost;

  /**
   * Creates the action.
   *
   * @param editor The editor whose document is configured.
   * @param validationHost The host that validates the document (usually the editor).
   */
  public ConfigureValidationAction(XmlEditor editor, EditorPageHost validationHost) {
    super(translator, "Configure_validation_scenario",
        Icons.getIcon("/images/ValidationConfig24.png"),
        Icons.getIcon("/images/ValidationConfig16.png"), "Validate", true);
    this.editor = editor;
    this.validationHost = validationHost;
  }

  @Override
  protected void performAction(ActionEvent e) {
    URL url = editor.getEditorLocation();
    // Stored scenarios are asked for only for documents that already have a saved location.
    List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(
        url, editor::getDocumentType, !editor.isNewDocument());
    ScenarioSelectionDialog dialog = ScenarioSelectionDialog.create();
    dialog.setup(scenarios, url, editor::getDocumentType);
    if (dialog.getResult() == ScenarioSelectionDialog.OK) {
      validationHost.checkForErrors();
    }
  }
}
