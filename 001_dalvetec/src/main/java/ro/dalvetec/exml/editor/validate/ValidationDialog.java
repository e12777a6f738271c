package ro.dalvetec.exml.editor.validate;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.exml.editor.scenario.ScenariosDialog;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;

/**
 * The dialog that configures the validation scenarios of a document: it lists the validation
 * scenarios, the ones associated with the document checked; OK associates the checked ones with
 * the document (the caller then validates it), the other button also validates the document with
 * them.
 */
public class ValidationDialog extends ScenariosDialog {

  /**
   * Singleton instance.
   */
  private static ValidationDialog instance;

  /**
   * The editor of the document, <code>null</code> when the dialog is not shown for one.
   */
  private XmlEditorAccess editor;

  /**
   * Constructor.
   */
  private ValidationDialog() {
    super("Configure_validation_scenario", messages.getString("Validate"),
        ValidationScenarioManager.getInstance(), 20, true, true);
  }

  /**
   * @return The single instance.
   */
  public static synchronized ValidationDialog getInstance() {
    if (instance == null) {
      instance = new ValidationDialog();
    }
    return instance;
  }

  /**
   * Shows the validation scenarios, those given checked, and waits until the dialog is closed
   * ({@link #getResult()} is then 1 for OK).
   *
   * @param scenarios The scenarios checked: those associated with the document.
   * @param url The location of the document.
   * @param editor The editor of the document, may be <code>null</code>.
   */
  public void showScenarios(List scenarios, URL url, XmlEditorAccess editor) {
    this.editor = editor;
    pack();
    scenariosPanel.setScenarioTypes(getScenarioTypes(null), ValidationScenario.VALIDATION_SCENARIO);
    initialize(scenarios, url, editor instanceof XmlEditorPanel ? (XmlEditorPanel) editor : null);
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
    List<BaseScenario> result = new ArrayList<>();
    for (BaseScenario scenario : scenariosPanel.getScenariosModel().getScenarios()) {
      if (type.equals(scenario.getType())) {
        result.add(scenario);
      }
    }
    return result;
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
   * Validates the document of the editor with the scenario.
   *
   * @return 0 when the validation started, -1 when there is no editor to validate.
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#runScenario(BaseScenario, URL, DocumentTypePO, ScenarioInfo, boolean)
   */
  @Override
  protected int runScenario(BaseScenario scenario, URL source, DocumentTypePO documentType,
      ScenarioInfo currentScenario, boolean isSilent) {
    if (editor == null || editor.getValidationAssistant() == null) {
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
    return "validation_scenarios_dialog_column_model_info";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getSyncModeKey()
   */
  @Override
  protected String getSyncModeKey() {
    return "validation.scenarios.dlg.sync.mode";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getAfsKey()
   */
  @Override
  protected String getAfsKey() {
    return "validation.scenarios.dlg.afs";
  }
}
