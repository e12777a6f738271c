package ro.dalvetec.exml.editor.validate;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.exml.editor.scenario.ScenariosDialog;

/**
 * Chooses the validation scenarios of a document: the checked ones are associated with it when the
 * dialog is closed with OK (result 1); the other button validates the document with them at once.
 */
public class ScenarioSelectionDialog extends ScenariosDialog {

  /**
   * The editor of the document, may be <code>null</code>.
   */
  private ValidationEditor editor;

  /**
   * Constructor.
   */
  private ScenarioSelectionDialog() {
    super("Configure_validation_scenario", messages.getString("Validate"),
        ValidationScenarioManager.getInstance(), 0, true, true);
  }

  /**
   * @return A new dialog.
   */
  public static ScenarioSelectionDialog create() {
    return new ScenarioSelectionDialog();
  }

  /**
   * Shows the validation scenarios, those of the document checked, and waits until it is closed.
   *
   * @param scenarios The scenarios of the document, may be <code>null</code>.
   * @param url The location of the document, may be <code>null</code>.
   * @param editor The editor of the document, may be <code>null</code>.
   */
  public void setup(List<BaseScenario> scenarios, URL url, ValidationEditor editor) {
    this.editor = editor;
    setOtherButtonVisible(editor != null);
    pack();
    scenariosPanel.setScenarioTypes(getScenarioTypes(null), ValidationScenario.VALIDATION_SCENARIO);
    initialize(scenarios, url, null);
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getScenarioTypes(java.lang.String)
   */
  @Override
  public String[] getScenarioTypes(String compositeKey) {
    return new String[] {ValidationScenario.VALIDATION_SCENARIO};
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getScenariosOfType(java.lang.String)
   */
  @Override
  public List<BaseScenario> getScenariosOfType(String type) {
    return scenarioManager.getScenariosOfType(type);
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#createScenario(java.lang.String, java.lang.String)
   */
  @Override
  protected BaseScenario createScenario(String newName, String newType) {
    ValidationScenario scenario = new ValidationScenario(newName);
    scenario.setType(newType);
    return scenario;
  }

  /**
   * Shows the editor of a validation scenario: its name and its units (document, schema, engine).
   *
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#editScenario(BaseScenario, boolean)
   */
  @Override
  protected boolean editScenario(BaseScenario scenario, boolean newScenario) {
    if (!(scenario instanceof ValidationScenario)) {
      return super.editScenario(scenario, newScenario);
    }
    ValidationScenarioEditor scenarioEditor = new ValidationScenarioEditor();
    try {
      return scenarioEditor.edit((ValidationScenario) scenario, newScenario, editedUrl);
    } finally {
      scenarioEditor.dispose();
    }
  }

  /**
   * Validates the document of the editor with the scenario.
   *
   * @return 0 when the validation started, -1 when there is no editor to validate.
   */
  @Override
  protected int runScenario(BaseScenario scenario, URL source, DocumentTypePO documentType,
      ScenarioInfo currentScenario, boolean isSilent) {
    if (editor == null) {
      return -1;
    }
    editor.getValidationAssistant().runValidation(0, true, 0, Collections.singletonList(scenario));
    return 0;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getColumnModelKey()
   */
  @Override
  protected String getColumnModelKey() {
    return "validation.scenarios.dialog.columns";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getSyncModeKey()
   */
  @Override
  protected String getSyncModeKey() {
    return "validation.scenarios.dialog.filter";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getAfsKey()
   */
  @Override
  protected String getAfsKey() {
    return "validation.scenarios.dialog.type";
  }
}
