package ro.dalvetec.exml.editor.finders;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Search references scope persistent object.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public abstract class SearchReferencesScopePO implements PersistentObject{

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SearchReferencesScopePO.class.getName());
  
  /**
   * The selected scope identifier. 
   */
  protected int scope;
  
  /**
   * List of the entries in the anonymous working set
   */
  public String[] anonymousWorkingSetEntries;
  
  /**
   * Identifies if the scope refers to main files only.
   */
  private boolean useOnlyMasterFiles = true;
  
  /**
   * Constructor.
   */
  public SearchReferencesScopePO() {
    // Objects built this way start undefined until a scope is set or restored.
    scope =  FinderSettings.ScopeType.SCOPE_UNDEFINED.getValue();
  }

  /**
   * Constructor.
   * 
   * @param scopeId Scope Id.
   */
  public SearchReferencesScopePO(int scopeId) {
    // The id is stored unchecked; subclasses decide in checkValid which scopes they accept.
    scope =  scopeId;
  }

  /**
   * @return The selected scope.
   */
  public final FinderSettings.ScopeType getScope(){
    return FinderSettings.ScopeType.fromValue(scope);
  }
  
  /**
   * Getter for the array with entry names
   * 
   * @return Array with entry names
   */
  public String[] getAnonymousWorkingSetEntries() {
    return anonymousWorkingSetEntries;
  }

  /**
   * Setter for the array with entry names
   * 
   * @param anonymousWorkingSetEntries Array with entry names
   */
  public void setAnonymousWorkingSetEntries(String... anonymousWorkingSetEntries) {
    // Stores the given array without copying it. This field is kept out of persistence.
    this.anonymousWorkingSetEntries = anonymousWorkingSetEntries;
  }
  
  /**
   * @return The backup file extension.
   */
  public abstract String getBackupExtension();
  
  /**
   * @return <code>true</code> if the backup file should be created.
   */
  public abstract boolean isBackupEnabled();
  
  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // Subclasses that override this replace the list rather than extend it.
    return new String[]{"anonymousWorkingSetEntries"};
  }
  
  @Override
  public Object clone(){
    Object clone = null;
    try {
      // Shallow copy: subclasses must copy their own mutable fields. Returns null if cloning is
      // not supported, after logging the error.
      clone = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return clone;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException {
  }
  
  /**
   * @return An array of selected working set names. Or <code>null</code>.
   */
  public abstract String[] getSelectedWorkingSetNames();
  
  /**
   * Identifies if the scope corresponds to main files only.
   * @return <code>true</code> if the scope refers to main files only.
   */
  public boolean isUseOnlyMasterFiles() {
    return useOnlyMasterFiles;
  }

  /**
   * Set the use of only master files in the scope. 
   * @param useOnlyMasterFiles New value.
   */
  public void setUseOnlyMasterFiles(boolean useOnlyMasterFiles) {
    this.useOnlyMasterFiles = useOnlyMasterFiles;
  }
  
  /**
   * @return A descriptive string about the configuration of this scope object.
   */
  public String getDescription() {
    Translator trans = I18nSupport.getTranslator();
    StringBuilder strBuild = new StringBuilder();
    switch (getScope()) {
      case SCOPE_PROJECT:
        // The main files wording needs both the per-scope flag and the global option to be on;
        // otherwise the project wording is used.
        if(isUseOnlyMasterFiles() && Options.getInstance().getBooleanProperty("enable.project.master.files.support")){
          strBuild.append(trans.getString("Main_files_lower_case"));
        } else {
          strBuild.append(trans.getString("Project_lower_case"));
        }
        break;
      case SCOPE_CURRENT_FILE:
        strBuild.append(trans.getString("Current_file_lower_case"));
        break;
      case SCOPE_WORKING_SET:
        strBuild.append(trans.getString("Working_set_s"));
        String[] workingSetNames = getSelectedWorkingSetNames();
        // Names are quoted and comma separated; for names a and b the result is the translated
        // prefix followed by " 'a', 'b'".
        for (int i = 0; workingSetNames != null && i < workingSetNames.length; i++){
          if (i > 0) {
            strBuild.append(",");
          }
          
          strBuild.append(" '").append(workingSetNames[i]).append("'");
        }
        break;
      case SCOPE_WORKSPACE:
        if(isUseOnlyMasterFiles() && Options.getInstance().getBooleanProperty("enable.project.master.files.support")){
          strBuild.append(trans.getString("Main_files_lower_case"));
        } else {
          strBuild.append(trans.getString("Workspace_lower_case"));
        }
        break;
      case SCOPE_ANONYMOUS_WORKING_SET:
        strBuild.append(trans.getString("Anonymous_working_set"));
        break;
      case SCOPE_UNDEFINED:
        strBuild.append(trans.getString("Undefined"));
        break;
        // Any other scope yields an empty description.
        default:
    }
    return strBuild.toString();
  }
}
