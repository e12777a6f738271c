package ro.dalvetec.exml.editor.validate;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.exml.editor.scenario.ScenariosDialog;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeSource;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;

/**
 * Configures the validation scenarios of a document: lists the validation scenarios, the ones
 * associated with the document checked. OK associates the checked ones with the document (the
 * caller then validates it); the other button also validates the document with them, when the
 * document's editor is a validation editor.
 */
public class ScenarioSelectionDialog extends ScenariosDialog {

  /**
   * The source of the document type of the edited document, may be <code>null</code>.
   */
  private DocumentTypeSource documentTypeSource;

  /**
   * Constructor.
   */
  protected ScenarioSelectionDialog() {
    super("Configure_validation_scenario", messages.getString("Validate"),
        ValidationScenarioManager.getInstance(), 0, true, true);
  }

  /**
   * Creates a dialog.
   *
   * @return A new modal dialog, not shown yet.
   */
  public static ScenarioSelectionDialog create() {
    return new ScenarioSelectionDialog();
  }

  /**
   * Shows the validation scenarios, the given ones checked, and waits for the user.
   *
   * @param scenarios The scenarios associated with the document, may be <code>null</code>.
   * @param url The location of the document, may be <code>null</code>.
   * @param source The source of the document type of the document (its editor).
   */
  public void setup(List<BaseScenario> scenarios, URL url, DocumentTypeSource source) {
    this.documentTypeSource = source;
    // Validating right away needs the validation assistant of the editor.
    setOtherButtonVisible(source instanceof ValidationEditor);
    pack();
    scenariosPanel.setScenarioTypes(getScenarioTypes("Show_all_scenarios"),
        ValidationScenario.VALIDATION_SCENARIO);
    initialize(scenarios, url, source instanceof XmlEditorPanel ? (XmlEditorPanel) source : null);
  }

  @Override
  public String[] getScenarioTypes(String compositeKey) {
    return new String[] {ValidationScenario.VALIDATION_SCENARIO};
  }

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

  @Override
  protected BaseScenario createScenario(String newName, String newType) {
    return new ValidationScenario(newName);
  }

  /**
   * Validates the edited document with a scenario, through the validation assistant of its
   * editor.
   *
   * @return 0 when the validation started, -1 when the document has no validation editor.
   */
  @Override
  protected int runScenario(BaseScenario scenario, URL source, DocumentTypePO documentType,
      ScenarioInfo currentScenario, boolean isSilent) {
    if (documentTypeSource instanceof ValidationEditor) {
      ((ValidationEditor) documentTypeSource).getValidationAssistant().runValidation(
          0, true, 1, Collections.singletonList(scenario));
      return 0;
    }
    return -1;
  }

  @Override
  protected String getColumnModelKey() {
    return "validation_scenarios_dialog_column_model_info";
  }

  @Override
  protected String getSyncModeKey() {
    return "validation.scenarios.dlg.sync.mode";
  }

  @Override
  protected String getAfsKey() {
    return "validation.scenarios.dlg.afs";
  }
}
