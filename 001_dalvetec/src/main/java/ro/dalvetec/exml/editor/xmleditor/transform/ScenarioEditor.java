package ro.dalvetec.exml.editor.xmleditor.transform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.BaseScenarioImpl;
import ro.dalvetec.exml.editor.scenario.BaseScenarioManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * The base of the dialogs that edit a transformation scenario: the name of the scenario above the
 * settings of its type, which a subclass lays out ({@link #createMainPanel()}), loads
 * ({@link #setScenario(Scenario)}) and writes back on OK before {@link #saveScenario()}.
 * While the dialog is open, the edited scenario is out of the scenarios of the manager, so that
 * its own name counts as available; it is put back, in its place, when the dialog closes.
 */
public abstract class ScenarioEditor extends BaseDialog {

  /**
   * The manager that keeps the scenarios.
   */
  protected BaseScenarioManager scenarioManager = TransformScenarioManager.getInstance();

  /**
   * The name of the edited scenario.
   */
  protected final NamePanel namePanel = new NamePanel();

  /**
   * The place of the edited scenario among the scenarios of its type, -1 for a new one.
   */
  private int editedIndex = -1;

  /**
   * Constructor: a modal dialog with OK and Cancel.
   */
  protected ScenarioEditor() {
    super(true, OK | CANCEL);
  }

  /**
   * Lays the dialog out: the name above the panel of the scenario's settings.
   */
  protected void initialize() {
    setTitleTag(getTitleKey());
    JPanel content = getMainContentPane();
    content.setLayout(new BorderLayout(0, 5));
    content.add(namePanel, BorderLayout.NORTH);
    content.add(createMainPanel(), BorderLayout.CENTER);
  }

  /**
   * @return The key of the title of the dialog.
   */
  protected String getTitleKey() {
    return "Edit_scenario";
  }

  /**
   * @return The panel of the settings of the scenario.
   */
  protected abstract Component createMainPanel();

  /**
   * Shows a scenario in the dialog.
   *
   * @param scenario The scenario to edit.
   */
  public abstract void setScenario(Scenario scenario);

  /**
   * @param url The location of the document the scenario is edited for, may be <code>null</code>.
   */
  public abstract void setBaseUrl(URL url);

  /**
   * Gives the fields of the locations the expander of the editor variables, for the editors that
   * offer the variables in their fields. The plain form keeps the variables as typed.
   *
   * @param editorVariables Expands the editor variables of the locations, may be <code>null</code>.
   */
  public void setEditorVariables(EditorVariableExpander2 editorVariables) {
    // The plain form keeps the variables as typed.
  }

  /**
   * The input ports of a pipeline, for the editors of the scenarios that run one. The scenarios
   * edited by a plain form read no ports, so they take none.
   *
   * @param inputPorts The ports.
   */
  public void setInputPorts(List inputPorts) {
    // No ports in a plain form.
  }

  /**
   * The document type of the edited document, for the editors whose settings depend on it. The
   * scenarios edited by a plain form do not.
   *
   * @param documentType The document type, may be <code>null</code>.
   */
  public void setDocumentType(DocumentTypePO documentType) {
    // A plain form does not depend on the document type.
  }

  /**
   * Titles the dialog for a new scenario or an existing one.
   *
   * @param newScenario <code>true</code> for a new scenario.
   */
  public void setNewScenario(boolean newScenario) {
    setTitleTag(newScenario ? "New_scenario" : getTitleKey());
  }

  /**
   * Shows the dialog until the user closes it. The edited scenario (the one of the name panel)
   * is out of the manager meanwhile; it goes back in its place unless OK saved it already.
   *
   * @return {@link #OK} when the scenario was saved, {@link #CANCEL} otherwise.
   */
  public int open() {
    Scenario scenario = namePanel.getScenario();
    editedIndex = -1;
    if (scenario != null) {
      List<BaseScenario> ofType = scenarioManager.getScenariosOfType(scenario.getType());
      editedIndex = indexOf(ofType, scenario);
      if (editedIndex >= 0) {
        ofType.remove(editedIndex);
        scenarioManager.setScenariosOfType(scenario.getType(), ofType);
      }
    }
    pack();
    setLocationRelativeTo(getOwner());
    try {
      setVisible(true);
    } finally {
      if (editedIndex >= 0) {
        putBack(scenario);
      }
    }
    return getResult();
  }

  /**
   * Puts the edited scenario (the one of the name panel) among the scenarios of the manager, in
   * its place for an existing one, and saves the scenarios in the options.
   */
  protected void saveScenario() {
    Scenario scenario = namePanel.getScenario();
    if (scenario != null) {
      putBack(scenario);
      scenarioManager.saveScenarios(Options.getInstance());
    }
  }

  /**
   * Puts a scenario among those of its type, where it was for an edited one, last for a new one.
   *
   * @param scenario The scenario.
   */
  private void putBack(Scenario scenario) {
    List<BaseScenario> ofType = scenarioManager.getScenariosOfType(scenario.getType());
    if (indexOf(ofType, scenario) < 0) {
      ofType.add(editedIndex >= 0 ? Math.min(editedIndex, ofType.size()) : ofType.size(), scenario);
      scenarioManager.setScenariosOfType(scenario.getType(), ofType);
    }
  }

  /**
   * @param scenarios Scenarios.
   * @param scenario A scenario.
   * @return The place of that very scenario among them, -1 when it is not there.
   */
  private static int indexOf(List<BaseScenario> scenarios, Scenario scenario) {
    for (int i = 0; i < scenarios.size(); i++) {
      if (scenarios.get(i) == scenario) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The name of the edited scenario; it keeps the scenario and where it is stored.
   */
  public static class NamePanel extends JPanel {

    /**
     * The name.
     */
    private final UndoableTextField nameField = new UndoableTextField(30);

    /**
     * The scenario shown, <code>null</code> before one is set.
     */
    private Scenario scenario;

    /**
     * Constructor.
     */
    NamePanel() {
      super(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(3, 0, 3, 5);
      JLabel label = new JLabel(messages.getString("Name") + ":");
      label.setLabelFor(nameField);
      add(label, c);
      c.gridx = 1;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(nameField, c);
    }

    /**
     * Shows the name of a scenario.
     *
     * @param scenario The scenario.
     */
    public void setScenario(Scenario scenario) {
      this.scenario = scenario;
      nameField.setText(scenario.getName() != null ? scenario.getName() : "");
    }

    /**
     * @return The scenario shown, <code>null</code> before one is set.
     */
    public Scenario getScenario() {
      return scenario;
    }

    /**
     * @return The field of the name.
     */
    public UndoableTextField getNameField() {
      return nameField;
    }

    /**
     * @return Where the scenario is stored: where it was, in the global options for a new one.
     */
    public byte getStorage() {
      return scenario != null ? scenario.getStorage() : BaseScenarioImpl.STORAGE_GLOBAL;
    }
  }
}
