package ro.dalvetec.exml.editor.xmleditor.transform;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.ui.application.OkCancelAndOtherDialogConstants;

/**
 * Allows to show/hide a dialog that permits to pick a scenario.
 *
 */
public interface TransformDialog extends OkCancelAndOtherDialogConstants {
  
  /**
   * Allows to show a dialog that permits to choose a scenario. 
   * The caller knows if the user made or not a choice and what choise.
   * 
   * @param scenarioManager Manages a list of scenarios.
   * @param scenarios A list of scenarios, that has to be shown.
   * @param editorPanel Current editor.
   * @param inputURL Used to apply the associated scenario for main file.
   */
  void showDialog(TransformScenarioManager scenarioManager, List<BaseScenario> scenarios, 
      XmlEditorPanel editorPanel, URL inputURL);

  /**
   * Identifies an extra user action (other button then OK/CANCEL).
   */
  public static final int EXTRA_ACTION = 1;
  
  /**
   * @return the user's choice: CANCEL/OK/EXTRA.
   */
  public int getResult();
  
  /**
   * @return The selected scenarios.
   */
  List<BaseScenario> getSelectedScenarios();
}
