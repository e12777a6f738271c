package ro.dalvetec.exml.editor.validate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CompletenessOptionsPanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.scanners.ScannerSupport;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.ui.application.ApplicationDialog;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Completeness validation dialog.
 */
public final class CompletenessValidationDialog extends ApplicationDialog {

  /** Singleton. */
  private static CompletenessValidationDialog instance;
  /** The validation unit to be edited. */
  private ValidationUnit validationUnit;

  /**
   * The completeness validation panel.
   */
  private CompletenessOptionsPanel completenessPanel;

  /** Base URL for variable expansion. */
  private URL baseUrl;

  /**
   * Constructor.
   */
  private CompletenessValidationDialog() {
    super(true, 3);
    setTitleTag("Configure_validation_engine");
    getContentPane().setLayout(new GridBagLayout());
    initComponents();
    pack();
  }

  /**
   * Initialize the components.
   */
  private void initComponents() {
    completenessPanel = new CompletenessOptionsPanel(true);
    GridBagConstraints c;
    // completenessPanel
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 0, 7, 0);
    getContentPane().add(completenessPanel, c);
  }

  /**
   * Get single instance to this class.
   * 
   * @return single instance to this class.
   */
  public static CompletenessValidationDialog getInstance() {
    // Created lazily and not synchronized, so it is only safe to call from one thread, such as the
    // UI thread.
    if(instance == null){
      instance = new CompletenessValidationDialog();
    }
    return instance;
  }

  /**
   * Edit the current validation unit.
   * 
   * @param validationUnit The current validation unit.
   * @param baseUrl Base URL for variable expansion.
   */
  public void edit(ValidationUnit validationUnit, URL baseUrl) {
    // edit must be called before setVisible(true), because both loadOptions and setVisible read
    // validationUnit.
    this.validationUnit = validationUnit;
    this.baseUrl = baseUrl;
    loadOptions();
  }

  /**
   * Load the options.
   */
  private void loadOptions() {
    PersistentObject advancedSettings = validationUnit.getValidationAdvancedSettings();
    CheckCompletnessOptionsPO checkOptions = null;
    if (advancedSettings instanceof DitaCompletenessValidationUnitAdvancedSettingsPO) {
      checkOptions = ((DitaCompletenessValidationUnitAdvancedSettingsPO) advancedSettings).getCheckForCompletenessOptions();
    } else {
      // Units without DITA completeness settings start from default options rather than null.
      checkOptions = new CheckCompletnessOptionsPO();
    }
    completenessPanel.setOptions(checkOptions);
  }

  /**
   * The page ID that should be shown for help.
   * 
   * @return The page ID.
   */
  @Override
  public String getHelpPageID() {
    return "create-validation-scenario";
  }

  /**
   * Control the display of the dialog.
   * 
   * @param visible <code>true</code> to display the dialog, <code>false</code> to
   *            dispose it.
   */
  @Override
  public void setVisible(final boolean visible) {
    if (visible) {
      completenessPanel.reset();
      String fileUrl = validationUnit.getUrl();
      // A null base leaves editor variables unexpanded in the URL used to pick the scanner.
      if (baseUrl != null) {
        fileUrl = EditorVariables.expandEditorVariables(fileUrl, baseUrl.toString());
      }
      completenessPanel.setProfilingContext(
          ProfileConditions.getConditionSetForDocument("DITA"),
          ScannerSupport.getScannerForUrl(URLUtil.convertToURL(fileUrl)), ScannerSupport.getDefaultScanner());
    }
    super.setVisible(visible);
  }

  @Override
  public void doOk() {
    // The stored preference is passed on as the default that createOptions is given for new
    // settings.
    boolean defValue = Options.getInstance().getBooleanProperty("report.invalid.attr.vals.found.in.doc");
    // A new settings object replaces the old one, so any earlier settings are not mutated in
    // place.
    validationUnit.setValidationAdvancedSettings(new DitaCompletenessValidationUnitAdvancedSettingsPO(
        completenessPanel.createOptions(defValue)));
    super.doOk();
  }

}
