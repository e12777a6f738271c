package ro.dalvetec.exml.editor.xmleditor.actions;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ScenarioSelectionDialog;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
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
   * The validation of the document, whose scenarios are configured.
   */
  private final ValidationEditor validationEditor;

  /**
   * Creates the action.
   *
   * @param editor The editor whose document is configured.
   * @param validationEditor The validation of the document (usually the editor).
   */
  public ConfigureValidationAction(XmlEditor editor, ValidationEditor validationEditor) {
    super(translator, "Configure_validation_scenario",
        Icons.getIcon("/images/ValidationConfig24.png"),
        Icons.getIcon("/images/ValidationConfig16.png"), "Validate", true);
    this.editor = editor;
    this.validationEditor = validationEditor;
  }

  @Override
  protected void performAction(ActionEvent e) {
    URL url = editor.getEditorLocation();
    // Stored scenarios are asked for only for documents that already have a saved location.
    List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(
        url, validationEditor, !editor.isNewDocument());
    ScenarioSelectionDialog dialog = ScenarioSelectionDialog.create();
    dialog.setup(scenarios, url, validationEditor);
    if (dialog.getResult() == ScenarioSelectionDialog.OK) {
      editor.validateDocument();
    }
  }
}
