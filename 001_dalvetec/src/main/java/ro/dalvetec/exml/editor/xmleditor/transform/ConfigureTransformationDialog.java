package ro.dalvetec.exml.editor.xmleditor.transform;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.exml.editor.scenario.ScenariosDialog;
import ro.dalvetec.exml.editor.xmleditor.SourceVersionReader;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xproc.transform.XProcScenarioEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * This dialog is used for configuring and applying transformation scenarios.
 */
public abstract class ConfigureTransformationDialog extends ScenariosDialog implements TransformDialog {

  /**
   * When <code>false</code>, the next {@link ConfigureTransformationDialog#resetDialog()}
   * call is skipped.
   */
  private boolean suppressReset = true;

  /**
   * Other button visibility.
   */
  protected boolean otherButtonVisible;

  /**
   * The editor access.
   */
  private XmlEditorPanel editorAccess;

  /**
   * The 'Run in parallel' checkbox
   */
  private JCheckBox runInParallelCheckBox;

  /**
   * Constructs a dialog for the transformation scenarios manager.
   * @param dialogId The dialog identifier.
   * @param modal <code>true</code> to create a modal dialog.
   */
  protected ConfigureTransformationDialog(final int dialogId, final boolean modal) {
    // The scenario manager passed up is always the shared TransformScenarioManager instance, so
    // every dialog built here edits the same scenario list.
    super("Configure_transformation",
          messages.getString("Apply_associated"),
          TransformScenarioManager.getInstance(),
          dialogId,
          false,
          modal);
  }
  /**
   * Constructs a dialog for the transformation scenarios manager.
   * @param modal <code>true</code> to create a modal dialog.
   */
  protected ConfigureTransformationDialog(final boolean modal) {
    // Uses dialog identifier 19 when the caller does not supply one.
    this(19, modal);
  }

  /**
   * Shows the dialog to select the transformation scenarios to be run on the edited file.
   *
   * @param scenarios The scenario manager.
   * @param scenarios2Run The scenarios to be configured.
   * @param panel The XML editor panel.
   * @param url The URL.
   */
  @Override
  public void showDialog(
      final TransformScenarioManager scenarios,
      final List scenarios2Run,
      final XmlEditorPanel panel,
      final URL url) {
    // The manager and editor are stored before initialize() runs, because getScenarioTypes() and
    // createScenario() read editorAccess during initialization.
    this.scenarioManager = scenarios;
    this.editorAccess = panel;
    setOtherButtonVisible(otherButtonVisible);
    setOtherButtonEnabled(otherButtonVisible);
    // The current size is handed over as the pack minimum before pack() is called, so it has to be
    // set first to take effect.
    Dimension szPref = getSize();
    if (szPref != null) {
      setMinimumWidthForPack(szPref.width);
      setMinimumHeightForPack(szPref.height);
    }
    pack();
    // Stays null when there is no editor panel, and is passed on to setScenarioTypes() as null.
    String editorDefaultScenarioType = null;
    if (panel != null) {
      editorDefaultScenarioType = panel.getDefaultScenarioType();
    }
    // Any key other than "Show_scenarios_for_current_editor" makes getScenarioTypes() return every
    // scenario type.
    scenariosPanel.setScenarioTypes(getScenarioTypes("Show_all_scenarios"), editorDefaultScenarioType);
    initialize(scenarios2Run, url, panel);
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#resetDialog()
   */
  @Override
  protected void resetDialog() {
    // A false flag skips exactly one reset and sets the flag back to true, so the following reset
    // clears the dialog as usual.
    if(!suppressReset) {
      // do nothing for now but let the next reset call perform the clear
      suppressReset = true;
      return;
    }
    super.resetDialog();
  }

  /**
   * Controls the next reset.
   *
   * @param suppressReset <code>false</code> to skip the next reset call.
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#resetDialog
   */
  public void setSuppressReset(boolean suppressReset) {
    this.suppressReset = suppressReset;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog
   */
  @Override
  public void doOther() {
    // Requests are ignored while the other button is hidden, even if something calls this method
    // directly.
    if (otherButtonVisible) {
      super.doOther();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    // Falls back to the dialog's own help topic when no scenario type is selected.
    String sType = scenariosPanel.getScenariosModel().getSelectedType();
    if (sType == null) {
      sType = "configure-transformation-dialog";
    }
    return Scenario.getCreateNewScenarioHelpPageID(sType);
  }

  /**
   * Returns the scenario types shown for the given filter key.
   *
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getScenarioTypes(java.lang.String)
   */
  @Override
  public String[] getScenarioTypes(final String compositeKey) {
    // Every filter key except "Show_scenarios_for_current_editor" returns all types. With that key
    // and no editor, the result is an empty array.
    String result[] = Scenario.getAllScenarioTypes();
    if ("Show_scenarios_for_current_editor".equals(compositeKey)) {
      if (editorAccess != null) {
        String type = editorAccess.getDefaultScenarioType();
        // The editor must report a non-null default type, because a switch on a null String throws
        // NullPointerException.
        switch (type) {
          // These literals must match the type strings in ScenarioUtil exactly, including
          // "JSON/XQERY", or the editor filter shows no matching scenarios.
          case "XSL":
            result = new String[] {
                "XSL",
                "XML_XQUERY",
                "XML_CHEMISTRY",
                "DITAMAP",
                "ANT"};
            break;
          case "JSON/XSL":
            result = new String[] {
                "JSON/XSL",
                "JSON/XQERY",
            };
            break;
          case "XML":
            result = new String[]{
                "XML",
                "XSL/JSON",
            };
            break;
          case "XQUERY":
            result = new String[]{
                "XQUERY",
                "XQUERY/JSON",
            };
            break;
          // Unlisted editor types show only their own scenario type.
          default:
            result = new String[]{
              editorAccess.getDefaultScenarioType()
            };
        }
      } else {
        result = new String[]{};
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getScenariosOfType(java.lang.String)
   */
  @Override
  public List<BaseScenario> getScenariosOfType(final String type) {
    // type must not be null. Scenarios that come from a document type are always left out.
    List scenariosToSelect = scenariosPanel.getScenariosModel().getScenarios();
    List<BaseScenario> result = new ArrayList<>();

    for (Iterator iterator = scenariosToSelect.iterator(); iterator.hasNext();) {
      BaseScenario baseScenario = (BaseScenario) iterator.next();
      boolean takeIt = !baseScenario.isFromDoctype() && type.equals(baseScenario.getType());
      if(takeIt) {
        result.add(
          baseScenario
        );
      }
    }

    return result;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#createScenario(java.lang.String, java.lang.String)
   */
  @Override
  protected BaseScenario createScenario(final String newName, final String newType) {
    // editorAccess is null once the dialog has been hidden, and ScenarioUtil accepts a null
    // editor.
    return ScenarioUtil.createScenario(newName, newType, editorAccess);
  }

  /**
   * Shows the editor of the scenario's type: the XProc one for XProc scenarios, the plain form for
   * the XSL, XML, XQuery and JSON ones; the other types are only named.
   *
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#editScenario(BaseScenario, boolean)
   */
  @Override
  protected boolean editScenario(final BaseScenario scenario, final boolean newScenario) {
    ScenarioEditor editor = null;
    if (Scenario.XPROC_CONTEXT_XPROC_TRANSFORMER.equals(scenario.getType())) {
      editor = XProcScenarioEditor.getInstance();
    } else if (TransformScenarioEditor.edits(scenario.getType())) {
      editor = TransformScenarioEditor.getInstance();
    }
    if (editor == null) {
      return super.editScenario(scenario, newScenario);
    }
    editor.setNewScenario(newScenario);
    editor.setBaseUrl(editedUrl);
    editor.setScenario((Scenario) scenario);
    return editor.open() == OK;
  }

  /**
   * Runs a transformation scenario.
   * @param scenario The scenario to be run.
   * @param source The source URL.
   * @param documentType The document type.
   * @param currentScenario The current scenario information.
   * @param isSilent <code>true</code> to run silently.
   * @return The result of the run.
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#runScenario(BaseScenario, URL, DocumentTypePO, ScenarioInfo, boolean)
   */
  @Override
  protected int runScenario(
    final BaseScenario scenario,
    final URL source,
    final DocumentTypePO documentType,
    final ScenarioInfo currentScenario,
    final boolean isSilent) {
    final TransformEngineFactory factory = TransformEngines.getFactory();
    // The expander resolves framework variables against the document type's storage location. It
    // resolves project-relative paths against the project URL, which is only known for
    // implementation type 2.
    int ret = ScenarioUtil.runTransformationWithVariables((Scenario)scenario, source, documentType,
        currentScenario, factory, isSilent, new EditorVariableExpander2() {

      /**
       * @see EditorVariableExpander2#expandFrameworksVariables(java.lang.String, EditorVariables.RewriteMode)
       */
      @Override
      public String expandFrameworksVariables(String value, EditorVariables.RewriteMode failBehavior) {
        String documentTypeStorageLocation = null;
        // When there is no document context or document type, a null storage location is passed to
        // the expansion.
        if(documentContext != null && documentContext.getDocumentType() != null) {
          documentTypeStorageLocation = documentContext.getDocumentType().getStoreLocation();
        }
        return EditorVariables.expandFrameworksVariables(
            value, documentTypeStorageLocation, null, failBehavior);
      }

      /**
       * @see ro.dalvetec.util.editorvars.EditorVariableExpander2#makeUrlRelativeToProject(java.lang.String)
       */
      @Override
      public String makeUrlRelativeToProject(String value) {
        // A missing project URL is passed on as null rather than as a string.
        URL currentProjectURL = getCurrentProjectUrl(factory, scenario.getType());
        return EditorVariables.makeURLRelative2Project(value, currentProjectURL != null ? currentProjectURL.toString() : null);
      }
      
      /**
       * @see ro.dalvetec.util.editorvars.EditorVariableExpander2#makeFileRelativeToProject(java.lang.String)
       */
      @Override
      public String makeFileRelativeToProject(String value) {
        String currentProjectPath = null;
        {
          String token = value;
          URL currentProjectURL = getCurrentProjectUrl(factory, scenario.getType());
          if (currentProjectURL != null) {
            // The project URL is turned into a canonical file path before files are made relative
            // to it.
            File projectFile = URLUtil.getCanonicalFileFromFileUrl(currentProjectURL);
            currentProjectPath = projectFile.getPath();
          }
        }
        return EditorVariables.makeFileRelative2Project(value, currentProjectPath);
      }
    });
    return ret;
  }

  /**
   * This method determines the current opened project URL for the specified engine factory
   * @param factory Current factory.
   * @param scenarioType The scenarios type.
   * 
   * @return The current project URL.
   */
  private URL getCurrentProjectUrl(final TransformEngineFactory factory, String scenarioType) {
    URL pURLImpl = null;
    // Any implementation type other than 2 yields null, so the relative-path helpers get no
    // project.
    if (factory.getImplementationType(scenarioType) == 2) {
      // With no edited document, the project lookup is given null.
      if (editedUrl != null) {
        pURLImpl = EditorVariables.getCurrentProjectURL(editedUrl.toString());
      } else {
        pURLImpl = EditorVariables.getCurrentProjectURL(null);
      }
    }
    return pURLImpl;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getColumnModelKey()
   */
  @Override
  protected String getColumnModelKey() {
    return "transformation_scenarios_dialog_column_model_info.v14.0.3";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getSyncModeKey()
   */
  @Override
  protected String getSyncModeKey() {
    return "transformation.scenarios.dlg.sync.mode.v14";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#getAfsKey()
   */
  @Override
  protected String getAfsKey() {
    return "transformation.scenarios.dlg.afs.v14";
  }

  /**
   * Shows or hides the dialog.
   * @param visible Show dialog flag.
   */
  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // The dialog can be a long-lived singleton, so releasing the panel here stops it from holding
    // the editor. Editor-dependent methods then see null until showDialog() runs again.
    if (!visible) {
      // Give back the editor specific data.
      editorAccess = null;
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#selectedScenariosChanged(List)
   */
  @Override
  protected void selectedScenariosChanged(final List<BaseScenario> scenariosList) {
    // The checkbox is shown and enabled only when the selected scenarios write to distinct output
    // directories for the edited URL.
    boolean enabled = SourceVersionReader.hasDistinctOutputDirs(scenariosList, this.editedUrl);
    runInParallelCheckBox.setEnabled(enabled);
    runInParallelCheckBox.setVisible(enabled);
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#addExtraComponents(GridBagConstraints)
   */
  @Override
  protected void addExtraComponents(final GridBagConstraints initialConstr) {
    // 'Run in parallel' checkbox
    runInParallelCheckBox = new JCheckBox(messages.getString("Run_in_parallel_dot_ant"));
    // Column 0 holds the checkbox and column 1 a blank spacer label. Neither column grows or
    // stretches.
    JPanel chkBoxesPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    chkBoxesPanel.add(runInParallelCheckBox, gbc);

    gbc.gridx++;
    JLabel notRunIfVisibleInSpLabel = new JLabel(" ");
    // The spacer is 10 pixels wide and as tall as the checkbox's preferred height.
    notRunIfVisibleInSpLabel.setPreferredSize(new Dimension(10, runInParallelCheckBox.getPreferredSize().height));
    chkBoxesPanel.add(notRunIfVisibleInSpLabel, gbc);
    
    buttonsPanel.add(chkBoxesPanel, initialConstr);

    // "Run in parallel" check box initialization and binding.
    runInParallelCheckBox.setSelected(
        Options.getInstance().getBooleanProperty("run.multiple.scenarios.in.parallel"));
    // Added after the initial setSelected(), so loading the option does not write it back.
    // ChangeListener fires on any button-model change, such as rollover, so the same value may be
    // stored repeatedly.
    runInParallelCheckBox.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        Options.getInstance().setBooleanProperty(
            "run.multiple.scenarios.in.parallel",
            runInParallelCheckBox.isSelected());
      }
    });
  }
}
