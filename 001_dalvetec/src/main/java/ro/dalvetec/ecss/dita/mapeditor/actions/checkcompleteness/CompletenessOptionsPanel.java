package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.SerializableList;

/**
 * The options of the DITA map completeness check: what is checked and reported, and the profiling
 * filters the map is checked with.
 */
public class CompletenessOptionsPanel extends JPanel {
  /** The messages of the user interface. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** Batch validate the referenced DITA resources. */
  private final JCheckBox batchValidate = createCheckBox("Batch_validate_referenced_DITA_resources");
  /** Check the references to non-DITA resources. */
  private final JCheckBox checkNonDita = createCheckBox("Check_the_existence_of_non_DITA_references_resources");
  /** Include the remote resources. */
  private final JCheckBox includeRemote = createCheckBox("Include_remote_resources");
  /** Report duplicate topic IDs. */
  private final JCheckBox duplicateIds = createCheckBox("Report_duplicate_IDs_within_topics");
  /** Report topics not referenced in the map. */
  private final JCheckBox onlyTopicInMap = createCheckBox("Report_topics_not_referenced_in_DITA_maps");
  /** Identify profiling conflicts. */
  private final JCheckBox profilingConflicts = createCheckBox("Identify_possible_conflicts_in_profile_attribute_values");
  /** Check the table layouts. */
  private final JCheckBox tableLayout = createCheckBox("Check_table_layout");
  /** Report topics referenced more than once. */
  private final JCheckBox duplicateTopics = createCheckBox("Report_duplicate_topic_references");
  /** Report references to external resources. */
  private final JCheckBox externalReferences = createCheckBox("Report_references_to_external_resources");
  /** Report key definitions defined more than once. */
  private final JCheckBox duplicateKeyDefs = createCheckBox("Report_duplicate_key_definitions");
  /** Report unused key definitions. */
  private final JCheckBox unusedKeyDefs = createCheckBox("Report_unused_key_definitions");
  /** Report unused elements with IDs. */
  private final JCheckBox unusedIds = createCheckBox("Report_elements_with_the_same_ID");

  /** The map is checked with the filters of the associated transformation scenario. */
  private final JRadioButton fromScenario = new JRadioButton(messages.getString("From_associated_scenario"));
  /** The map is checked with the current condition set. */
  private final JRadioButton fromCurrentSet = new JRadioButton(messages.getString("Current_condition_set"));
  /** The map is checked with each condition set. */
  private final JRadioButton fromAllSets = new JRadioButton(messages.getString("All_condition_sets"));
  /** The map is checked with the DITAVAL files listed below, when there are any. */
  private final JCheckBox fromDitaval = new JCheckBox(messages.getString("Use_DITAVAL_files"));
  /** The DITAVAL files. */
  private final DitavalListPanel ditavalFiles = new DitavalListPanel();
  /** The additional Schematron checks. */
  private final JTextField schematronUrl = new JTextField(30);

  /** The options shown, restored by {@link #reset()}. */
  private CheckCompletnessOptionsPO options = new CheckCompletnessOptionsPO();

  /**
   * Constructor.
   *
   * @param showProfilingOptions <code>true</code> to offer the profiling filters of the check.
   */
  public CompletenessOptionsPanel(boolean showProfilingOptions) {
    super(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.insets = new Insets(0, 0, 5, 0);
    for (JCheckBox box : new JCheckBox[] {batchValidate, checkNonDita, includeRemote, duplicateIds,
        onlyTopicInMap, profilingConflicts, tableLayout, duplicateTopics, externalReferences,
        duplicateKeyDefs, unusedKeyDefs, unusedIds}) {
      add(box, c);
      c.gridy++;
    }
    if (showProfilingOptions) {
      ButtonGroup group = new ButtonGroup();
      for (JRadioButton button : new JRadioButton[] {fromScenario, fromCurrentSet, fromAllSets}) {
        group.add(button);
        add(button, c);
        c.gridy++;
      }
      add(fromDitaval, c);
      c.gridy++;
      c.insets = new Insets(0, 20, 5, 0);
      add(ditavalFiles, c);
      c.gridy++;
      fromDitaval.addChangeListener(e -> ditavalFiles.setEnabled(fromDitaval.isSelected()));
    }
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets = new Insets(0, 0, 0, 5);
    add(new JLabel(messages.getString("Additional_Schematron_checks") + ":"), c);
    c.gridx = 1;
    c.weightx = 1;
    c.insets = new Insets(0, 0, 0, 0);
    add(schematronUrl, c);
    reset();
  }

  /**
   * @param key The translation key of the label.
   * @return A check box with the translated label.
   */
  private static JCheckBox createCheckBox(String key) {
    return new JCheckBox(messages.getString(key));
  }

  /**
   * Shows options.
   *
   * @param checkCompletnessOptionsPO The options.
   */
  public void setOptions(CheckCompletnessOptionsPO checkCompletnessOptionsPO) {
    this.options = checkCompletnessOptionsPO != null ? checkCompletnessOptionsPO : new CheckCompletnessOptionsPO();
    reset();
  }

  /**
   * Shows again the options last set, dropping the changes made in the controls.
   */
  public void reset() {
    batchValidate.setSelected(options.isBatchValidateDITAReferencesSelected());
    checkNonDita.setSelected(options.isCheckNonDITAReferencesSelected());
    includeRemote.setSelected(options.isIncludeRemoteResourcesSelected());
    duplicateIds.setSelected(options.isCheckForDuplicateTopicIDs());
    onlyTopicInMap.setSelected(options.isOnlyTopicInMap());
    profilingConflicts.setSelected(options.identifyProfilingConflicts());
    tableLayout.setSelected(options.isCheckTableLayoutCheckbox());
    duplicateTopics.setSelected(options.isReportDuplicateTopics());
    externalReferences.setSelected(options.isReportExternalReferences());
    duplicateKeyDefs.setSelected(options.isReportDuplicateKeyDefs());
    unusedKeyDefs.setSelected(options.isReportNotUsedKeyDefs());
    unusedIds.setSelected(options.isReportUnusedElemsWithID());
    fromScenario.setSelected(options.isFromAssociatedScenarioRadioSelected());
    fromCurrentSet.setSelected(options.isFromCurrentConditionSetSelected());
    fromAllSets.setSelected(options.isFromAllConditionSetsSelected());
    fromDitaval.setSelected(options.isUseDitavalFileSelected());
    ditavalFiles.setDitavalFiles(options.getDitavalFilePaths());
    ditavalFiles.setEnabled(fromDitaval.isSelected());
    schematronUrl.setText(options.getAdditionalSchematronChecksURL() != null
        ? options.getAdditionalSchematronChecksURL() : "");
  }

  /**
   * Tells which condition set is the current one, shown in its option.
   *
   * @param currentConditionSet The condition set of the document, may be <code>null</code>.
   * @param documentScanner The validation engine of the checked document.
   * @param defaultScanner The default validation engine.
   */
  public void setProfilingContext(ProfileConditionsSetInfoPO currentConditionSet, ErrorScanner documentScanner,
      ErrorScanner defaultScanner) {
    showCurrentConditionSet(currentConditionSet);
    // The referenced resources can be batch validated only with a validation engine.
    batchValidate.setEnabled(documentScanner != null || defaultScanner != null);
  }

  /**
   * Names the current condition set in its option.
   *
   * @param currentConditionSet The current condition set, may be <code>null</code>.
   */
  protected void showCurrentConditionSet(ProfileConditionsSetInfoPO currentConditionSet) {
    String current = messages.getString("Current_condition_set");
    fromCurrentSet.setText(currentConditionSet != null
        ? current + " (" + currentConditionSet.getConditionSetName() + ")" : current);
  }

  /**
   * Creates the options chosen in the controls.
   *
   * @param identifyConflictsWithPreferences <code>true</code> to report the profiling values not
   *     defined in the preferences.
   * @return The options.
   */
  public CheckCompletnessOptionsPO createOptions(boolean identifyConflictsWithPreferences) {
    SerializableList<String> ditavalPaths = new SerializableList<>();
    ditavalPaths.addAll(ditavalFiles.getDitavalFiles());
    String schematron = schematronUrl.getText().trim();
    return new CheckCompletnessOptionsPO(
        batchValidate.isSelected(),
        fromDitaval.isSelected(),
        fromCurrentSet.isSelected(),
        fromAllSets.isSelected(),
        fromScenario.isSelected(),
        checkNonDita.isSelected(),
        includeRemote.isSelected(),
        duplicateIds.isSelected(),
        onlyTopicInMap.isSelected(),
        profilingConflicts.isSelected(),
        identifyConflictsWithPreferences,
        tableLayout.isSelected(),
        duplicateTopics.isSelected(),
        externalReferences.isSelected(),
        duplicateKeyDefs.isSelected(),
        unusedKeyDefs.isSelected(),
        unusedIds.isSelected(),
        ditavalPaths,
        schematron.isEmpty() ? null : schematron);
  }
}
