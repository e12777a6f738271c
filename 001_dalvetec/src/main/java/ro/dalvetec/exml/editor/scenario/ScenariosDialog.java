package ro.dalvetec.exml.editor.scenario;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Lists the scenarios of a scenario manager and lets the user create, edit, remove and check them. OK
 * associates the checked ones with the edited document and leaves them to the caller; the other
 * button also applies them to the document. Subclasses decide the scenario types, how a scenario
 * is created and how it runs.
 */
public abstract class ScenariosDialog extends BaseDialog {

  /**
   * The key of the filter showing every scenario type.
   */
  private static final String SHOW_ALL = "Show_all_scenarios";

  /**
   * The key of the filter showing the scenario types of the current editor.
   */
  private static final String SHOW_CURRENT_EDITOR = "Show_scenarios_for_current_editor";

  /**
   * The manager of the scenarios shown.
   */
  protected BaseScenarioManager scenarioManager;

  /**
   * The panel listing the scenarios.
   */
  protected final ScenariosPanel scenariosPanel = new ScenariosPanel();

  /**
   * The panel under the scenarios, with the buttons that change them.
   */
  protected final JPanel buttonsPanel = new JPanel(new GridBagLayout());

  /**
   * The location of the edited document, may be <code>null</code>.
   */
  protected URL editedUrl;

  /**
   * The editor of the document, may be <code>null</code>.
   */
  protected XmlEditorPanel documentContext;

  /**
   * The text of the OK button when the dialog is shown.
   */
  protected String initialOkButtonText;

  /**
   * The scenarios chosen when the dialog was last closed with OK or by applying them.
   */
  private List<BaseScenario> selectedScenarios = new ArrayList<>();

  /**
   * The name of a scenario checked when the dialog is shown, may be <code>null</code>.
   */
  private String scenarioName;

  /**
   * Constructor.
   *
   * @param titleKey The key of the title.
   * @param otherButtonText The text of the button that applies the associated scenarios.
   * @param scenarioManager The manager of the scenarios.
   * @param dialogId The identifier of the dialog (one per kind of scenarios).
   * @param resizable <code>true</code> to let the user resize the dialog.
   * @param modal <code>true</code> for a modal dialog.
   */
  protected ScenariosDialog(String titleKey, String otherButtonText, BaseScenarioManager scenarioManager,
      int dialogId, boolean resizable, boolean modal) {
    super(modal, OK | CANCEL | OTHER);
    this.scenarioManager = scenarioManager;
    setTitleTag(titleKey);
    setOtherButtonText(otherButtonText);
    setResizable(resizable);
    // The other button applies the associated scenarios before closing.
    for (ActionListener listener : getOtherButton().getActionListeners()) {
      getOtherButton().removeActionListener(listener);
    }
    getOtherButton().addActionListener(e -> doOther());
    initialOkButtonText = getOkButton().getText();

    JPanel newRemove = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    JButton newButton = new JButton(messages.getString("New"));
    newButton.addActionListener(e -> newScenario());
    JButton editButton = new JButton(messages.getString("Edit"));
    editButton.addActionListener(e -> scenariosPanel.editSelected());
    JButton removeButton = new JButton(messages.getString("Remove"));
    removeButton.addActionListener(e -> scenariosPanel.removeSelected());
    newRemove.add(newButton);
    newRemove.add(editButton);
    newRemove.add(removeButton);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    buttonsPanel.add(newRemove, c);
    c.gridx++;
    addExtraComponents(c);

    getMainContentPane().setLayout(new BorderLayout(0, 5));
    getMainContentPane().add(scenariosPanel, BorderLayout.CENTER);
    getMainContentPane().add(buttonsPanel, BorderLayout.SOUTH);
  }

  /**
   * Shows the scenarios of the manager, the given ones checked.
   *
   * @param scenarios2Run The scenarios checked, may be <code>null</code>.
   * @param url The location of the edited document, may be <code>null</code>.
   * @param panel The editor of the document, may be <code>null</code>.
   */
  protected void initialize(List scenarios2Run, URL url, XmlEditorPanel panel) {
    resetDialog();
    this.editedUrl = url;
    this.documentContext = panel;
    List<BaseScenario> checked = new ArrayList<>();
    if (scenarios2Run != null) {
      for (Object scenario : scenarios2Run) {
        checked.add((BaseScenario) scenario);
      }
    }
    for (Object scenario : scenarioManager.getScenarios()) {
      if (scenarioName != null && scenarioName.equals(((BaseScenario) scenario).getName())
          && !checked.contains(scenario)) {
        checked.add((BaseScenario) scenario);
      }
    }
    scenariosPanel.getScenariosModel().load(scenarioManager.getScenarios(), checked);
    setVisible(true);
  }

  /**
   * Forgets the edited document and the scenarios shown.
   */
  protected void resetDialog() {
    editedUrl = null;
    scenariosPanel.getScenariosModel().load(new ArrayList<>(), new ArrayList<>());
    setOkButtonText(initialOkButtonText);
  }

  /**
   * Associates the checked scenarios with the edited document and closes; the caller applies
   * the chosen scenarios (see {@link #getSelectedScenarios()}).
   *
   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    associateChecked();
    super.doOk();
  }

  /**
   * Associates the checked scenarios with the edited document, closes and applies them to it.
   */
  public void doOther() {
    associateChecked();
    close(OTHER);
    applySelected();
  }

  /**
   * Applies the scenarios chosen when the dialog was closed to the edited document.
   */
  protected void applySelected() {
    DocumentTypePO documentType = documentContext != null ? documentContext.getDocumentType() : null;
    for (BaseScenario scenario : selectedScenarios) {
      runScenario(scenario, editedUrl, documentType,
          new ScenarioInfo(scenario.getName(), scenario.getType(), scenario.getStorage()), false);
    }
  }

  /**
   * Keeps the checked scenarios as the chosen ones, associates them with the edited document and
   * saves the scenarios.
   */
  private void associateChecked() {
    selectedScenarios = scenariosPanel.getScenariosModel().getCheckedScenarios();
    if (editedUrl != null) {
      scenarioManager.setScenariosForLocation(editedUrl, selectedScenarios);
    }
    scenarioManager.saveScenarios(Options.getInstance());
  }

  /**
   * @return The scenarios chosen when the dialog was closed with OK or by applying them.
   */
  public List<BaseScenario> getSelectedScenarios() {
    return selectedScenarios;
  }

  /**
   * @param scenarioName The name of a scenario to check when the dialog is shown,
   * <code>null</code> for none.
   */
  public void setScenarioName(String scenarioName) {
    this.scenarioName = scenarioName;
  }

  /**
   * Creates a new scenario of the type shown and, once the user has set it up, adds it.
   */
  private void newScenario() {
    String type = scenariosPanel.getScenariosModel().getSelectedType();
    if (type != null) {
      BaseScenario scenario = createScenario("", type);
      if (scenario != null && editScenario(scenario, true)) {
        scenarioManager.addScenario(scenario);
        scenariosPanel.getScenariosModel().load(scenarioManager.getScenarios(),
            scenariosPanel.getScenariosModel().getCheckedScenarios());
      }
    }
  }

  /**
   * Lets the user set up a scenario: here its name only; subclasses show the editor of its type.
   *
   * @param scenario The scenario.
   * @param newScenario <code>true</code> for a scenario not yet added.
   * @return <code>true</code> when the user accepted the changes.
   */
  protected boolean editScenario(BaseScenario scenario, boolean newScenario) {
    String name = JOptionPane.showInputDialog(this, messages.getString("Name"), scenario.getName());
    if (name != null && !name.trim().isEmpty()) {
      scenario.setName(name.trim());
      return true;
    }
    return false;
  }

  /**
   * @param compositeKey The key of the filter: all scenarios, or those of the current editor.
   * @return The scenario types shown for the filter.
   */
  public abstract String[] getScenarioTypes(String compositeKey);

  /**
   * @param type A scenario type.
   * @return The scenarios of the type shown.
   */
  public abstract List<BaseScenario> getScenariosOfType(String type);

  /**
   * @param newName The name of the new scenario.
   * @param newType Its type.
   * @return The new scenario.
   */
  protected abstract BaseScenario createScenario(String newName, String newType);

  /**
   * Runs a scenario.
   *
   * @param scenario The scenario.
   * @param source The document it runs on.
   * @param documentType The document type of the document.
   * @param currentScenario What identifies the scenario.
   * @param isSilent <code>true</code> to run it without asking anything.
   * @return The result of the run.
   */
  protected abstract int runScenario(BaseScenario scenario, URL source, DocumentTypePO documentType,
      ScenarioInfo currentScenario, boolean isSilent);

  /**
   * @return The key under which the columns of the scenarios table are saved.
   */
  protected abstract String getColumnModelKey();

  /**
   * @return The key under which the filter of the scenarios shown is saved.
   */
  protected abstract String getSyncModeKey();

  /**
   * @return The key under which the type shown is saved.
   */
  protected abstract String getAfsKey();

  /**
   * The checked scenarios changed. Nothing to do by default.
   *
   * @param scenariosList The checked scenarios.
   */
  protected void selectedScenariosChanged(List<BaseScenario> scenariosList) {
    // Written by subclasses.
  }

  /**
   * Adds components to the buttons panel. None by default.
   *
   * @param initialConstr Where the first of them goes.
   */
  protected void addExtraComponents(GridBagConstraints initialConstr) {
    // Written by subclasses.
  }

  /**
   * The list of the scenarios, filtered by type, each with a check box.
   */
  public class ScenariosPanel extends JPanel {

    /**
     * The scenarios shown.
     */
    private final ScenariosModel model = new ScenariosModel();

    /**
     * The filter: all scenario types or those of the current editor.
     */
    private final JComboBox<String> filterCombo = new JComboBox<>(new String[] {SHOW_ALL, SHOW_CURRENT_EDITOR});

    /**
     * The types of the scenarios shown.
     */
    private final JComboBox<String> typeCombo = new JComboBox<>();

    /**
     * The table of the scenarios.
     */
    private final JTable table = new JTable(model);

    /**
     * Constructor.
     */
    ScenariosPanel() {
      super(new BorderLayout(0, 5));
      JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      filters.add(filterCombo);
      filters.add(typeCombo);
      add(filters, BorderLayout.NORTH);
      add(new JScrollPane(table), BorderLayout.CENTER);
      table.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2 && table.columnAtPoint(e.getPoint()) > 0) {
            editSelected();
          }
        }
      });
      filterCombo.addActionListener(e -> {
        String key = (String) filterCombo.getSelectedItem();
        Options.getInstance().setStringProperty(getSyncModeKey(), key);
        setScenarioTypes(getScenarioTypes(key), (String) typeCombo.getSelectedItem());
      });
      typeCombo.addActionListener(e -> {
        String type = (String) typeCombo.getSelectedItem();
        if (type != null) {
          Options.getInstance().setStringProperty(getAfsKey(), type);
        }
        model.fireTableDataChanged();
      });
    }

    /**
     * Shows the scenarios of some types.
     *
     * @param types The types.
     * @param selectedType The type shown first, <code>null</code> for the first one.
     */
    public void setScenarioTypes(String[] types, String selectedType) {
      typeCombo.removeAllItems();
      for (String type : types) {
        typeCombo.addItem(type);
      }
      if (selectedType != null && Arrays.asList(types).contains(selectedType)) {
        typeCombo.setSelectedItem(selectedType);
      }
      model.fireTableDataChanged();
    }

    /**
     * @return The scenarios shown.
     */
    public ScenariosModel getScenariosModel() {
      return model;
    }

    /**
     * Lets the user edit the selected scenario, then shows it again.
     */
    void editSelected() {
      int row = table.getSelectedRow();
      if (row >= 0 && editScenario(model.shown().get(row), false)) {
        model.load(scenarioManager.getScenarios(), model.getCheckedScenarios());
      }
    }

    /**
     * Removes the selected scenario from the manager.
     */
    void removeSelected() {
      int row = table.getSelectedRow();
      if (row >= 0) {
        BaseScenario scenario = model.shown().get(row);
        List<BaseScenario> ofType = new ArrayList<>(scenarioManager.getScenariosOfType(scenario.getType()));
        ofType.remove(scenario);
        scenarioManager.setScenariosOfType(scenario.getType(), ofType);
        model.checked.remove(scenario);
        model.load(scenarioManager.getScenarios(), new ArrayList<>(model.checked));
      }
    }

    /**
     * The scenarios of the type shown, each with a check box.
     */
    public class ScenariosModel extends AbstractTableModel {

      /**
       * All the scenarios.
       */
      private List<BaseScenario> scenarios = new ArrayList<>();

      /**
       * The checked scenarios, in the order they were checked.
       */
      private final Set<BaseScenario> checked = new LinkedHashSet<>();

      /**
       * Shows scenarios.
       *
       * @param all All the scenarios.
       * @param checkedScenarios The checked ones.
       */
      void load(List all, List<BaseScenario> checkedScenarios) {
        scenarios = new ArrayList<>();
        for (Object scenario : all) {
          scenarios.add((BaseScenario) scenario);
        }
        checked.clear();
        checked.addAll(checkedScenarios);
        fireTableDataChanged();
        selectedScenariosChanged(getCheckedScenarios());
      }

      /**
       * @return The type of the scenarios shown, <code>null</code> for none.
       */
      public String getSelectedType() {
        return (String) typeCombo.getSelectedItem();
      }

      /**
       * @return All the scenarios.
       */
      public List<BaseScenario> getScenarios() {
        return scenarios;
      }

      /**
       * @return The checked scenarios.
       */
      public List<BaseScenario> getCheckedScenarios() {
        return new ArrayList<>(checked);
      }

      /**
       * @return The scenarios of the type shown.
       */
      List<BaseScenario> shown() {
        List<BaseScenario> result = new ArrayList<>();
        String type = getSelectedType();
        for (BaseScenario scenario : scenarios) {
          if (type == null || type.equals(scenario.getType())) {
            result.add(scenario);
          }
        }
        return result;
      }

      /**
       * @see javax.swing.table.TableModel#getRowCount
       */
      @Override
      public int getRowCount() {
        return shown().size();
      }

      /**
       * @see javax.swing.table.TableModel#getColumnCount
       */
      @Override
      public int getColumnCount() {
        return 3;
      }

      /**
       * @see javax.swing.table.TableModel#getColumnName
       */
      @Override
      public String getColumnName(int column) {
        return column == 0 ? "" : messages.getString(column == 1 ? "Name" : "Type");
      }

      /**
       * @see javax.swing.table.TableModel#getColumnClass
       */
      @Override
      public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
      }

      /**
       * @see javax.swing.table.TableModel#isCellEditable
       */
      @Override
      public boolean isCellEditable(int row, int column) {
        return column == 0;
      }

      /**
       * @see javax.swing.table.TableModel#getValueAt
       */
      @Override
      public Object getValueAt(int row, int column) {
        BaseScenario scenario = shown().get(row);
        if (column == 0) {
          return checked.contains(scenario);
        }
        return column == 1 ? scenario.getName() : scenario.getType();
      }

      /**
       * @see javax.swing.table.TableModel#setValueAt
       */
      @Override
      public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
          BaseScenario scenario = shown().get(row);
          if (Boolean.TRUE.equals(value)) {
            checked.add(scenario);
          } else {
            checked.remove(scenario);
          }
          fireTableCellUpdated(row, column);
          selectedScenariosChanged(getCheckedScenarios());
        }
      }
    }
  }
}
