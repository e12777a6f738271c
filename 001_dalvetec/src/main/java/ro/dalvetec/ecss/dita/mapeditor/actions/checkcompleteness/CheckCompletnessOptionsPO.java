package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Default implementation of the {@link PersistentObject} for the options
 * of the completeness check.
 */
@SkipObfuscate(classes = (SkipLevel.PRIVATE), fields = (SkipLevel.PRIVATE), methods = (SkipLevel.PRIVATE))
public class CheckCompletnessOptionsPO implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CheckCompletnessOptionsPO.class.getName());
  
  /**
   *  Specifies the current status for `Batch Validate References` checkbox.
   */
  private boolean batchValidateDITAReferencesSelected;

  /**
   * The status of the `Use .ditaval files to compute profile conditions` option.
   */
  private boolean useDitavalFileSeletcted;

  /**
   * The status of the radio button from the `From associated Scenario`
   */
  private boolean fromAssociatedScenarioRadioSelected;

  /**
   * The status of the `Condition set` - `From current selected condition set` radio button.
   */
  private boolean fromCurrentConditionSetSelected;

  /**
   * The status of the `Condition set` - `From all condition sets` radio button.
   */
  private boolean fromAllConditionSetsSelected;

  /**
   * Specifies the current status for `Check for Duplicate Topic IDs`.
   */
  private boolean checkForDuplicateSelected;

  /**
   * The status of the `Check non DITA references` option.
   */
  private boolean checkNonDITAReferencesSelected;
  
  /**
   * The status of the `Include remote resources` check-box.
   */
  private boolean includeRemoteResourcesSelected;

  /**
   * Report <b>only</b> messages for elements which come 
   * from the checked map document.
   */
  private boolean onlyTopicInMap;
  /**
   * Identify profiling conflicts.
   */
  private boolean identifyProfilingConflicts;

  /**
   * Report profiling conflicts with preferences.
   */
  private boolean reportProfilingConflictsWithPrefs;
  
  /**
   * Check table layout checkbox.
   */
  private boolean checkTableLayoutCheckbox;
  
  /**
   * Report duplicate topic.
   */
  private boolean reportDuplicateTopics;
  
  /**
   * Report external references.
   */
  private boolean reportExternalReferences;
  
  /**
   * Report duplicate key definitions.
   */
  private boolean reportDuplicateKeyDefs;
  
  /**
   * Report not used key definitions.
   */
  private boolean reportNotUsedKeyDefs;
  
  /**
   * Report unused elements with ID attribute.
   */
  private boolean reportUnusedElemsWithID;
  
  /**
   * The list of ditaval files that should be used for computing profile conditions.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private SerializableList<String> ditavalFilePaths;
  
  /**
   * The URL of the Schematron file used for the additional checks.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String additionalSchematronChecksURL;
  
  /**
   * Creates a persistent object that contains default values for Check Completeness dialog
   * fields.
   */
  public CheckCompletnessOptionsPO() {
      // Defaults: ditaval files used, current condition set chosen, non-DITA references checked,
      // table layout checked and messages limited to the checked map; every other check is off. Of
      // the three condition-source radio flags only fromCurrentConditionSetSelected is true. A
      // null ditaval list means no file was chosen, and the Schematron URL has no default.
      batchValidateDITAReferencesSelected = false;
      useDitavalFileSeletcted = true;
      fromCurrentConditionSetSelected = true;
      fromAllConditionSetsSelected = false;
      fromAssociatedScenarioRadioSelected = false;
      checkNonDITAReferencesSelected = true;
      includeRemoteResourcesSelected = false;
      checkForDuplicateSelected = false;
      onlyTopicInMap = true;
      identifyProfilingConflicts = false;
      reportProfilingConflictsWithPrefs = false;
      checkTableLayoutCheckbox = true;
      reportDuplicateTopics = false;
      reportExternalReferences = false;
      reportDuplicateKeyDefs = false;
      reportNotUsedKeyDefs = false;
      reportUnusedElemsWithID = false;
      ditavalFilePaths = null;
      additionalSchematronChecksURL = null; // No default value.
  }

  /**
   * Constructs a persistent object that contains values for Check Completeness
   * dialog fields. 
   * 
   * @param batchValidateDITAReferencesSelected
   * @param useDitavalFileSeletcted
   * @param fromCurrentConditionSetSelected
   * @param fromAllConditionSetsSelected
   * @param fromAssociatedScenarioRadioSelected
   * @param checkNonDITAReferencesSelected
   * @param includeRemoteResourcesSelected
   * @param checkForDuplicateSelected
   * @param onlyTopicInMap
   * @param identifyProfilingConflicts
   * @param reportProfilingConflictsWithPrefs
   * @param checkTableLayoutCheckbox
   * @param reportDuplicateTopics 
   * @param reportExternalReferences
   * @param reportDuplicateKeyDefs 
   * @param reportNotUsedKeyDefs
   * @param reportUnusedElemsWithID
   * @param ditavalFilePaths
   * @param additionalSchematronChecksURL
   */
  public CheckCompletnessOptionsPO(
      boolean batchValidateDITAReferencesSelected, 
      boolean useDitavalFileSeletcted,
      boolean fromCurrentConditionSetSelected, 
      boolean fromAllConditionSetsSelected, 
      boolean fromAssociatedScenarioRadioSelected,
      boolean checkNonDITAReferencesSelected, 
      boolean includeRemoteResourcesSelected, 
      boolean checkForDuplicateSelected, 
      boolean onlyTopicInMap,
      boolean identifyProfilingConflicts, 
      boolean reportProfilingConflictsWithPrefs, 
      boolean checkTableLayoutCheckbox,
      boolean reportDuplicateTopics, 
      boolean reportExternalReferences, 
      boolean reportDuplicateKeyDefs, 
      boolean reportNotUsedKeyDefs,
      boolean reportUnusedElemsWithID,
      SerializableList<String> ditavalFilePaths,
      String additionalSchematronChecksURL) {
    // Parameter order differs from field order (current set, all sets, then associated scenario),
    // so callers must follow the signature. The ditaval list is stored as given, not copied.
    this.batchValidateDITAReferencesSelected = batchValidateDITAReferencesSelected;
    this.useDitavalFileSeletcted = useDitavalFileSeletcted;
    this.fromCurrentConditionSetSelected = fromCurrentConditionSetSelected;
    this.fromAllConditionSetsSelected = fromAllConditionSetsSelected;
    this.fromAssociatedScenarioRadioSelected = fromAssociatedScenarioRadioSelected;
    this.checkNonDITAReferencesSelected = checkNonDITAReferencesSelected;
    this.includeRemoteResourcesSelected = includeRemoteResourcesSelected;
    this.checkForDuplicateSelected = checkForDuplicateSelected;
    this.onlyTopicInMap = onlyTopicInMap;
    this.identifyProfilingConflicts = identifyProfilingConflicts;
    this.reportProfilingConflictsWithPrefs = reportProfilingConflictsWithPrefs;
    this.checkTableLayoutCheckbox = checkTableLayoutCheckbox;
    this.reportDuplicateTopics = reportDuplicateTopics;
    this.reportExternalReferences = reportExternalReferences;
    this.reportDuplicateKeyDefs = reportDuplicateKeyDefs;
    this.reportNotUsedKeyDefs = reportNotUsedKeyDefs;
    this.reportUnusedElemsWithID = reportUnusedElemsWithID;
    this.ditavalFilePaths = ditavalFilePaths;
    this.additionalSchematronChecksURL = additionalSchematronChecksURL;
  }
  
  /**
   * Accepts any state; no combination of flags is rejected.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    // Null means every field is persisted.
    return null;
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      // The inherited clone copies the flags and the URL string. The ditaval list is cloned
      // separately so the copy and this object do not share one list instance.
      CheckCompletnessOptionsPO clone = (CheckCompletnessOptionsPO) super.clone();
      if (ditavalFilePaths != null) {
        clone.ditavalFilePaths = (SerializableList<String>)ditavalFilePaths.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      // On CloneNotSupportedException the error is logged and callers receive null.
      logger.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * @return true for including duplicate topic IDs in the report.
   */
  public boolean isCheckForDuplicateTopicIDs() {
    // Returns checkForDuplicateSelected, which is a different flag from reportDuplicateTopics.
    return checkForDuplicateSelected;
  }
  
  /**
   * Specifies whether or not non-DITA references checking should be performed by the checker.
   */
  public boolean isCheckNonDITAReferencesSelected() {
    return checkNonDITAReferencesSelected;
  }
  
  /**
   * Specifies whether the `Batch Validate References` option is selected.
   */
  public boolean isBatchValidateDITAReferencesSelected() {
    return batchValidateDITAReferencesSelected;
  }

  public boolean isFromAssociatedScenarioRadioSelected() {
    return fromAssociatedScenarioRadioSelected;
  }
  
  public void setFromAssociatedScenarioRadioSelected(boolean fromAssociatedScenarioRadioSelected) {
    this.fromAssociatedScenarioRadioSelected = fromAssociatedScenarioRadioSelected;
  }

  /**
   * Specifies whether remote resources are included in the check.
   */
  public boolean isIncludeRemoteResourcesSelected() {
    return includeRemoteResourcesSelected;
  }

  /**
   * @return `true` if the `Use .ditaval files to compute profile conditions` option is selected.
   */
  public boolean isUseDitavalFileSelected() {
    return useDitavalFileSeletcted;
  }
  
  /**
   *  Sets the value for the `Use .ditaval files to compute profile conditions` checkbox.
   * @param useDitavalFileSeletcted the new value for the selection of the checkbox.
   */
  public void setUseDitavalFileSelected(boolean useDitavalFileSeletcted) {
    this.useDitavalFileSeletcted = useDitavalFileSeletcted;
  }
  
  /**
   * Gets the list of ditaval file paths that were selected for the check.
   * @return the list of the handcrafted ditaval files that will be used.
   */
  public SerializableList<String> getDitavalFilePaths(){
    // Returns the stored list itself, which may be null when no ditaval file was chosen.
    return ditavalFilePaths;
  }
  
  /**
   * Sets the list of ditaval file paths that were selected for the check.
   * @param ditavalFilePaths the list of paths that should be used
   */
  public void setDitavalFilePaths(SerializableList<String> ditavalFilePaths){
    // Stored without copying; null is allowed.
    this.ditavalFilePaths = ditavalFilePaths;
  }

  /**
   *  Sets the value for the selection status of the `From current condition set` radio button.
   */
  public void setFromCurrentConditionSetSelected(boolean fromCurrentConditionSetSelected) {
    // Does not clear the other condition-set flags; callers keep the radio choices exclusive.
    this.fromCurrentConditionSetSelected = fromCurrentConditionSetSelected;
  }

  /**
   *  Sets the value for the selection status of the `From all condition set` radio button.
   */
  public void setFromAllConditionSetsSelected(boolean fromAllConditionSetsSelected) {
    // Does not clear the other condition-set flags; callers keep the radio choices exclusive.
    this.fromAllConditionSetsSelected = fromAllConditionSetsSelected;
  }
  
  /**
   * Gets the selection status of the `From current condition set` option.
   */
  public boolean isFromCurrentConditionSetSelected() {
    return fromCurrentConditionSetSelected;
  }

  /**
   * Gets the selection status of the `From all condition set` option.
   */
  public boolean isFromAllConditionSetsSelected() {
    return fromAllConditionSetsSelected;
  }

  /**
   * Report <b>only</b> messages related to element found in described map and not in included maps (mapref elements).
   */
  public boolean isOnlyTopicInMap() {
    return onlyTopicInMap;
  }

  /**
   * @return identify profiling conflicts option.
   */
  public boolean identifyProfilingConflicts() {
    return identifyProfilingConflicts;
  }
  
  /**
   * @return The value of the check table layout checkbox. 
   */
  public boolean isCheckTableLayoutCheckbox() {
    return checkTableLayoutCheckbox;
  }

  /**
   * @return true to report duplicate topic files
   */
  public boolean isReportDuplicateTopics() {
    return reportDuplicateTopics;
  }
  
  /**
   * @return True if the profiling conflicts should be reported with the preferences.
   */
  public boolean reportProfilingConflictsWithPreferences() {
    return reportProfilingConflictsWithPrefs;
  }
  
  /**
   *  The URL of the Schematron file used for the additional checks.
   */
  public String getAdditionalSchematronChecksURL(){
    // May be null, since no default is set.
    return additionalSchematronChecksURL;
  }

  /**
   * @return if `Check for External references` option should be reported or not.
   */
  public boolean isReportExternalReferences() {
    return reportExternalReferences;
  }

  /**
   * @return if `Check duplicate keydef entries` option should be reported or not.
   */
  public boolean isReportDuplicateKeyDefs() {
    return reportDuplicateKeyDefs;
  }
  
  /**
   * @return if `Check not used keydef` options should be reported or not.
   */
  public boolean isReportNotUsedKeyDefs() {
    return reportNotUsedKeyDefs;
  }

  /**
   * @return `Check unused elements with ID` option.
   */
  public boolean isReportUnusedElemsWithID() {
    return reportUnusedElemsWithID;
  }
}
