package ro.dalvetec.exml.editor.xproc.transform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.registry.EditorRegistry;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.exml.editor.xmleditor.transform.ExtensionsDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.dalvetec.exml.options.components.fields.UrlChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.FileChooserField2;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.HelpTopics;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.EditorVariableNames;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.xml.transformer.TransformerBuilder;
import ro.dalvetec.xml.transformer.xproc.XProcRegistry;

/**
 * XProc scenario editor.
 *
 */
public class XProcScenarioEditor extends ScenarioEditor {
  /**
   * Logger for logging.
   */
  @SuppressWarnings("hiding")
  private static final Logger LOG = LoggerFactory.getLogger(XProcScenarioEditor.class.getName());

  /**
   * This class unique instance.
   */
  private static XProcScenarioEditor instance;

  /**
   * Editor registry.
   */
  private static EditorRegistry editorRegistry;

  /**
   * Base URL of the original editor where this edit was launched.
   */
  private URL baseUrl;

  /**
   * Combo containing the list of available XProc processors.
   */
  JComboBox processorCombo = new JComboBox(new DefaultComboBoxModel(TransformerBuilder.getXProcTransformerTypes()));

  /**
   * The scenario currently being edited.
   */
  private XProcScenario scenario;

  /**
   * The Extensions button.
   */
  private final HistoryButton extensionsButton = new HistoryButton();

  /**
   * config file used with the extensions (if any).
   */
  private final FileChooserField2 configFileField = new FileChooserField2(false, true, false, 2, null, null);

  /**
   * Expander of editor variables.
   */
  private EditorVariableExpander2 editorVariables;

  /**
   * Location of the XProc file (URL).
   */
  private FileChooserField xprocUrlField;

  /**
   * XProc scenario file filter.
   */
  private final SimpleFileFilter xprocFileFilter = new SimpleFileFilter(
      new String[]{"xpl", "xproc"}, "XProc Documents");

  /**
   * Tabbed panel that contains different settings(inputs, outputs, parameters, options).
   */
  private static JTabbedPane tabbedPane;

  /**
   * Panel containing different input entries.
   */
  private InputsPanel inputsPanel;

  /**
   * Panel with XProcOptions.
   */
  private OptionsPanel optionsPanel;

  /**
   * Panel containing outputs used with this scenario.
   */
  private OutputsPanel outputsPanel;

  /**
   * Panel with XProcParameters.
   */
  private ParametersPanel parametersPanel;

  /**
   * Help panel.
   */
  private JPanel helpPanel;

  /**
   * Custom extensions to use by the transformer.
   */
  private String[] extensions = new String[0];

  /**
   * The config file
   */
  private String configFile = null;

  /**
   * Constructor.
   */
  private XProcScenarioEditor() {
    setResizable(true);
    initialize();
    pack();
  }

  @Override
  protected String getTitleKey() {
    return "Edit_scenario";
  }

  /**
   * Create the main panel containing all the settings for the scenario. 
   * 
   * @return main panel.
   */
  @Override
  protected Component createMainPanel() {
    JPanel main = new JPanel(new BorderLayout());
    tabbedPane = new JTabbedPane();
    JPanel general = createGeneralPanel();
    tabbedPane.addTab("XProc", (general));
    inputsPanel = new InputsPanel();
    tabbedPane.addTab(messages.getString("Inputs"), inputsPanel);
    
    parametersPanel = new ParametersPanel();
    JPanel parameters = new JPanel(new BorderLayout());
    parameters.add(parametersPanel, BorderLayout.CENTER);
    // A Swing component has only one parent, so the Options tab builds its own help panel at line
    // 201. Only this one is kept and toggled by parameter support.
    helpPanel = createHelpPanel();
    parameters.add(helpPanel, BorderLayout.SOUTH);
    tabbedPane.addTab(messages.getString("Parameters"), parameters);
    
    outputsPanel = new OutputsPanel();
    tabbedPane.addTab(messages.getString("Outputs"), outputsPanel);

    optionsPanel = new OptionsPanel();
    JPanel options = new JPanel(new BorderLayout());
   
    options.add(optionsPanel, BorderLayout.CENTER);
    options.add(createHelpPanel(), BorderLayout.SOUTH);
    
    tabbedPane.addTab(messages.getString("Options"), options);
    main.add(tabbedPane, BorderLayout.CENTER);
    
    // Tab indices follow the order of addTab above (0 XProc, 1 Inputs, 2 Parameters, 3 Outputs, 4
    // Options), so index 3 is the Outputs tab; reordering the tabs means changing this number or
    // the refresh hits the wrong tab.
    tabbedPane.addChangeListener(new ChangeListener() {
      
      @Override
      public void stateChanged(ChangeEvent e) {
        // We select the Output panel
        if (tabbedPane.getSelectedIndex() == 3) {
          // Refresh the contents, did it so we reflect the last changes.
          outputsPanel.refresh();
        }
      }
    });
    return main;
  }

  /**
   * Choose the custom extensions to use
   */
  private void chooseExtensions() {
    ExtensionsDialog ed = ExtensionsDialog.getInstance();
    ed.setup(extensions, true, false, false, editorVariables, "XPROC");
    // Only a result of 1 replaces the extensions; otherwise the old array and the button label
    // stay as they were. For example, three chosen extensions give the label "Extensions (3)".
    if (ed.getResult() == 1) {
      extensions = ed.getExtensions();
      extensionsButton.setText(messages.getString("Extensions") + " (" + extensions.length + ")");
    }
  }

  @Override
  public void setScenario(Scenario scenario) {
    loadScenario((XProcScenario) scenario, false);
  }

  /**
   * @param scenario             The scenario to set.
   * @param ignoreMissingTransformer If the scenario's processor is missing, only report it through the result.
   * @return <code>false</code> if the scenario's processor was missing and ignored.
   */
  private boolean loadScenario(XProcScenario scenario, boolean ignoreMissingTransformer) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Setting: " + scenario);
    }
    boolean scenarioCompletelyLoaded = true;
    // Assigned before anything touches the processor combo: setSelectedItem below fires the
    // combo's item listener, which reads this.scenario.
    this.scenario = scenario;

    extensions = scenario.getExtensions();
    configFile = scenario.getConfigFile();

    // Update the panel using the scenario's values
    // Set the config file field
    File configFileBase = null;
    if(configFile != null) {
      try {
        // Editor variables are expanded against the base URL first. A MalformedURLException is an
        // IOException, so a bad expanded value is swallowed and the base URL fallback below
        // applies.
        String exp = EditorVariables.expandEditorVariables(configFile, baseUrl != null ? baseUrl.toString() : null);
        configFileBase = URLUtil.getAbsoluteFileFromFileUrl(new URL(exp));
      } catch (IOException e) {
      }
    }
    if(configFileBase==null && baseUrl != null) {
      configFileBase = URLUtil.getAbsoluteFileFromFileUrl (baseUrl);
    }
    if(configFileBase != null) {
      // The chooser starts in the directory that holds the file. For example, a config resolving
      // to /work/conf/cfg.xml gives /work/conf. With no config and no base URL, the base directory
      // stays null.
      configFileBase = configFileBase.getParentFile();
    }
    configFileField.setBaseDirectory(configFileBase);

    // Set name field
    namePanel.setScenario(scenario);
    
    // Set XProc url field and corresponding file filter
    xprocUrlField.setInputXslUrl(scenario.getInputXSLURL());
    xprocUrlField.setFileType(scenario.isFromDoctype() ? 35 : 1);
    
    // Set extensions
    extensionsButton.setText(messages.getString("Extensions") + " (" + scenario.getExtensions().length + ")");

    // The XProc processor
    String processor;
    // The model is rebuilt on every load so the list matches the processors currently available,
    // and the returned vector is what decides whether the saved processor still exists.
    Vector l = fillProcessorModel();
    processor = scenario.getXslTransformer();
    // A saved processor that is missing leaves the combo on its previous selection. With
    // ignoreMissingTransformer it is only reported through the false result. Otherwise an error is
    // shown, but only for a non-null name; a null processor is skipped silently. The saved name is
    // still passed to the panels below either way.
    if(l.contains(processor)) {
      processorCombo.setSelectedItem(processor);
    } else if (ignoreMissingTransformer) {
      scenarioCompletelyLoaded = false;
    } else if(processor != null) {
      ErrorDisplay.showError(messages.getString("The_connection") + " \"" + processor + "\" " +
          messages.getString("does_no_longer_exist") + " " +
          messages.getString("Please_choose_another_connection"));
    }
    // The panels get the XProc location with editor variables already resolved against the base
    // URL, not the raw field text.
    String url = EditorVariables.expandEditorVariables(xprocUrlField.getUrlText(), baseUrl != null ? baseUrl.toString() : null);
    
    inputsPanel.setContext(
        url, 
        processor, 
        scenario.getInputPorts() != null ? new ArrayList<>(Arrays.asList(scenario.getInputPorts())) : null,
        () -> scenario.isFromDoctype() ? 57 : 56);
    
    optionsPanel.setContext(
        url, 
        processor, 
        scenario.getXProcOptions() != null ? new ArrayList<>(Arrays.asList(scenario.getXProcOptions())) : null);
    
    outputsPanel.setContext(
        url, 
        processor, 
        scenario.getOutputPorts() != null ? new ArrayList<>(Arrays.asList(scenario.getOutputPorts())) : null,
        scenario.isOpenInEditor(),
        scenario.isOpenOtherLocationInBrowser(),
        scenario.getLocationToOpenInBrowserURL());
    
    parametersPanel.setContext(
        url, 
        processor, 
        scenario.getXProcParameters() != null ? new ArrayList<>(Arrays.asList(scenario.getXProcParameters())) : null);
    
    // The help panel is enabled exactly when the processor does not support parameters, the
    // opposite of the parameters panel.
    boolean supported = XProcRegistry.getInstance().supportsType(processor); 
    parametersPanel.setEnabledFor(supported);
    // Toggle the help panel according to the parameters support
    ClipboardUtil.setEnabled(helpPanel, !supported);
    
    // Re-packed because the panels' content may have changed size with the new context.
    pack();
    
    return scenarioCompletelyLoaded;
  }

  /**
   * Fill the processor model with available XProc processors
   * @return The available processors.
   */
  private Vector fillProcessorModel() {
    String[] types = TransformerBuilder.getXProcTransformerTypes();
    Vector l = new Vector();
    l.addAll(Arrays.asList(types));
    processorCombo.setModel(new DefaultComboBoxModel(l));
    return l;
  }

  /**
   * Fill a scenario object with values found in the UI
   * 
   * @param scenario     Scenario to fill in.
   * @param scenarioType Type of the scenario.
   * @param scenarioName Name to give to scenario.
   * @param processor    XProc processor.
   * @param xprocUrl     XProc URL.
   */
  public void fillScenario(
      XProcScenario scenario,
      String scenarioType,
      String scenarioName,
      String processor,
      String xprocUrl) {
    
    scenario.setType(scenarioType);
    scenario.setName(scenarioName);
    scenario.setStorage(namePanel.getStorage());

    // Different XProc specific fields
    // No XML input
    scenario.setInputXMLURL("");
    // The XProc location is stored in the XSL URL slot; the other fields below get fixed values
    // that have no use in an XProc scenario.
    scenario.setInputXSLURL(xprocUrl);
    // SaveAs not available
    scenario.setSaveAsResource(null);
    // No FOP
    scenario.setIsFOPPerforming(false);
    scenario.setUseXSLTInput(false);
    scenario.setFOPMethod(null);
    scenario.setFOProcessorName(null);
    scenario.setXslTransformer(processor);
    scenario.setShowInXMLPane(true);
    scenario.setShowInHTMLPane(false);
    scenario.setShowInSVGPane(false);
    scenario.setBaseURL(null);
    scenario.setHeaderURL(null);
    scenario.setFooterURL(null);
    scenario.setOpenInBrowser(false);
    // This false is overwritten from the outputs panel further down, so these two steps must stay
    // in this order.
    scenario.setOpenInEditor(false);
    scenario.setSaveAs(false);
    scenario.setExtensions(extensions);
    // This also refreshes the cached configFile, not only the scenario.
    configFile = configFileField.getConfigFile();
    scenario.setConfigFile(configFile);

    final List inputPorts = inputsPanel.getInputPorts();
    // A null list leaves the scenario's current ports unchanged instead of clearing them; the same
    // applies to options, outputs and parameters.
    if (inputPorts != null) {
      scenario.setInputPorts((XProcInputPortImpl[]) inputPorts.toArray(new XProcInputPortImpl[inputPorts.size()]));
    }

    final List xProcOptions = optionsPanel.getXProcOptions();
    if (xProcOptions != null) {
      scenario.setXProcOptions((XProcOptionImpl[]) xProcOptions.toArray(new XProcOptionImpl[xProcOptions.size()]));
    }

    final List outputs = outputsPanel.getOutputPorts();
    if (outputs != null) {
      scenario.setOutputPorts((XProcOutputPortImpl[]) outputs.toArray(new XProcOutputPortImpl[outputs.size()]));
    }
    scenario.setOpenInEditor(outputsPanel.isOpenInEditor());
    scenario.setOpenOtherLocationInBrowser(outputsPanel.isOpenOtherLocationInBrowser());
    scenario.setLocationToOpenInBrowserURL(outputsPanel.getLocationToOpenInBrowserURL());

    final List parameters = parametersPanel.getParameters();
    if (parameters != null) {
      scenario.setXProcParameters(
          (XProcParametersPortImpl[]) parameters.toArray(new XProcParametersPortImpl[parameters.size()]));
    }
  }

  /**
   * Fill current scenario object
   */
  private void fillCurrentScenario() {
    // "XPROC" must match the type used for the name check in doOk, or the availability check tests
    // a different scenario set than the one saved.
    fillScenario(
        scenario, "XPROC", namePanel.getNameField().getText(),
        (String) processorCombo.getSelectedItem(),
        xprocUrlField.getUrlText());
    if (LOG.isDebugEnabled()) {
      LOG.debug("Getting: " + scenario);
    }
  }

  /**
   * Get the instance.
   * @return The unique instance.
   */
  public synchronized static XProcScenarioEditor getInstance() {
    // Lazily built under the class lock, so concurrent callers get one instance; the constructor
    // builds the whole UI.
    if (instance == null) {
      instance = new XProcScenarioEditor();
    }
    return instance;
  }

  @Override
  public void setBaseUrl(URL url) {
    baseUrl = url;
  }

  @Override
  public void doOk() {
    UndoableTextField nameTextField = namePanel.getNameField();
    // The trimmed name is written back so that the name checked for availability and the name
    // stored by fillCurrentScenario are the same.
    String name = nameTextField.getText().trim();
    nameTextField.setText(name);
    
    // Notify the parameters panel 
    // to commit any running cell editing.
    parametersPanel.setAccepted(true);
    optionsPanel.commit(true);

    if (name.length() > 0) {
      // See if the name is already in use
      ScenarioInfo scenarioInfo = new ScenarioInfo(name, "XPROC", namePanel.getStorage());
      // When the name is empty or already taken, super.doOk is never reached, so the dialog stays
      // open for correction.
      if (scenarioManager.isNameAvailable(scenarioInfo)) {
        // The name is not yet in use
        // Fill the scenario with the values from the UI
        fillCurrentScenario();
        // Save the properties
        saveScenario();
        super.doOk();
      } else {
        // The name is already in use
        ErrorDisplay.showMessage(messages.getString("Scenario_name_already_in_use"), JOptionPane.ERROR_MESSAGE);
      }
    } else {
      // Empty name not allowed
      ErrorDisplay.showMessage(messages.getString("Empty_scenario_name_not_allowed"), JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public void doCancel() {
    // Notify the parameters panel that the dialog is rejected.
    parametersPanel.setAccepted(false);
    
    super.doCancel();
  }
  
  @Override
  public int open() {
    // Reset the tabbed pane
    tabbedPane.setSelectedIndex(0);
    
    // Reset the inputs panel
    inputsPanel.reset();
    
    // Reset the options panel
    optionsPanel.reset();
    
    // Reset the outputs panel
    outputsPanel.reset();
    
    // Reset the parameters table selection
    parametersPanel.reset();
    
    return super.open();
  }

  @Override
  public String getHelpPageID() {
    return "xproc-transformation-scenario";
  }

  @Override
  public void setInputPorts(List inputPorts) {
    // Nothing to do.
  }
  
  /**
   * Set the editor registry.
   * 
   * @param registry The registry to set.
   */
  public static void setEditorRegistry(EditorRegistry registry) {
    editorRegistry = registry;
    // The URL field takes the static registry when it is created, so a registry set before the
    // first getInstance is picked up there, and one set afterwards has to be pushed here.
    if(instance!=null){
      instance.xprocUrlField.setEditorRegistry(editorRegistry);
    }
  }
  
  /**
   * Creates the help panel.
   * 
   * @return The panel.
   */
  private JPanel createHelpPanel(){
    JPanel helpPanel = new JPanel(new BorderLayout());
    // Help panel
    JLabel helpLabel = new JLabel();
    StringBuffer sb = new StringBuffer();
    sb.append("&nbsp;").append(messages.getString("Can_use_the_editor_variables")).append(":");
    sb.append("<ul>");

    List<String> editorVariables = EditorVariableNames.getVariableNames(4, false, false);
    for(int i = 0; i < editorVariables.size(); i++){
      String varName = editorVariables.get(i);
      String varDescription = EditorVariables.getDescription(varName);

      sb.append("<li>");

      sb.append("<b>");
      sb.append(varName);
      sb.append("</b> ");
      sb.append(varDescription);
      // ", etc.." is appended only after the last listed variable.
      if(i == editorVariables.size() - 1){
        sb.append(", etc..");
      }

      sb.append("</li>");
    }

    sb.append("</ul>");
    sb.append("&nbsp;").append("or any other custom editor variable.").append("<br><br>");
    sb.append("<p>&nbsp;").append(messages.getString("Transformation_params_ask_function_explanation")).append(":");
    sb.append("<br>");
    sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>");
    // A literal syntax sample shown to the user; it is not expanded.
    sb.append("${ask('Message', input_type, 'default_value')}");
    sb.append("</b></p>");
    
    helpLabel.setText("<html>"
        + "<p>" + sb.toString() + "</p>"
    + "</html>");
    helpPanel.add(helpLabel, BorderLayout.CENTER);
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    ActionItem moreDetails = new ActionItem(messages.getString("More_details") + "...") {

      @Override
      protected void performAction() {
        HelpTopics.show(XProcScenarioEditor.this.getHelpPageID());
      }
    };
    buttonPanel.add(moreDetails);
    helpPanel.add(buttonPanel, BorderLayout.SOUTH);
    helpPanel.setBorder(PanelBorders.createBorder(1));
    return helpPanel;
  }
  
  /**
   * Creates and returns general XProc scenario panel.
   * It contains: XProc url and processor.
   * 
   * @return general XProc scenario panel.
   */
  private JPanel createGeneralPanel() {
    
    // Build the panel
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.insets = new Insets(3, 0, 3, 0);
    
    // The UI 
    JLabel xprocLabel = new JLabel("XProc URL: ");
    panel.add(xprocLabel, gridBagConstraints);

    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1;
    // The URL field spans two grid columns; the later rows reset gridwidth to 1, and the
    // extensions button spans two columns starting at column 0.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    
    xprocUrlField = new UrlChooserField(
        new SimpleFileFilter[]{xprocFileFilter},
        null,
        1,
        true,
        true,
        editorRegistry,
        "XProc url", false);
    xprocUrlField.setBorder(PanelBorders.createFieldBorder());
    xprocLabel.setLabelFor(xprocUrlField);
    panel.add(xprocUrlField, gridBagConstraints);
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0;
    JLabel processorLabel = new JLabel(messages.getString("Processor") + ": ");
    panel.add(processorLabel, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(processorCombo, gridBagConstraints);
    processorLabel.setLabelFor(processorCombo);
    processorCombo.addItemListener(new ItemListener() {
      
      @Override
      public void itemStateChanged(ItemEvent e) {
        String processor = (String)processorCombo.getSelectedItem();
        
        // Update UI that is related with the selected 
        // XProc processor.
        String url = EditorVariables.expandEditorVariables(xprocUrlField.getUrlText(), baseUrl != null ? baseUrl.toString() : null);
        
        // Repeats the context update from loadScenario for the newly chosen processor. It reads
        // this.scenario, so it relies on loadScenario having run first.
        inputsPanel.setContext(
            url, 
            processor, 
            scenario.getInputPorts() != null ? new ArrayList<>(Arrays.asList(scenario.getInputPorts())) : null,
            () -> scenario.isFromDoctype() ? 57 : 56);
        
        optionsPanel.setContext(
            url, 
            processor, 
            scenario.getXProcOptions() != null ? new ArrayList<>(Arrays.asList(scenario.getXProcOptions())) : null);
        
        outputsPanel.setContext(
            url, 
            processor, 
            scenario.getOutputPorts() != null ? new ArrayList<>(Arrays.asList(scenario.getOutputPorts())) : null,
            scenario.isOpenInEditor(),
            scenario.isOpenOtherLocationInBrowser(),
            scenario.getLocationToOpenInBrowserURL());
        
        parametersPanel.setContext(
            url, 
            processor, 
            scenario.getXProcParameters() != null ? new ArrayList<>(Arrays.asList(scenario.getXProcParameters())) : null);
        
        boolean supported = XProcRegistry.getInstance().supportsType(processor); 
        parametersPanel.setEnabledFor(supported);
        // Toggle the help panel according to the parameters support
        ClipboardUtil.setEnabled(helpPanel, !supported);
      }
    });
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0;
    panel.add(new JLabel(messages.getString("Config_file") + ": "), gridBagConstraints);
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(configFileField, gridBagConstraints);
    
    extensionsButton.setText(messages.getString("Extensions"));
    extensionsButton.setToolTipText(messages.getString("Edit_extensions_tooltip"));
    extensionsButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        chooseExtensions();
      }
    });
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0;
    panel.add(extensionsButton, gridBagConstraints);
    panel.setBorder(PanelBorders.createInsetBorder(0, 5, 0, 5));

    // North panel needed
    JPanel northPanel = new JPanel(new BorderLayout());
    // In NORTH the grid keeps its preferred height and stays at the top instead of stretching over
    // the whole tab.
    northPanel.add(panel, BorderLayout.NORTH);
    return northPanel;
  }
  
  @Override
  public void setNewScenario(boolean newScenario) {
    setTitleTag(newScenario ? "New_scenario" : "Edit_scenario");
  }
  
  @Override
  public void setDocumentType(DocumentTypePO documentType) {
    // Nothing for XProc scenarios.
  }
  
 /**
  * Sets the editor variables.
  */
 @Override
  public void setEditorVariables(EditorVariableExpander2 editorVariables){
    this.editorVariables = editorVariables;
    xprocUrlField.setEditorVariables(editorVariables);
    outputsPanel.setEditorVariables(editorVariables);
    inputsPanel.setEditorVariables(editorVariables);
 }
}
