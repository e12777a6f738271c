package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Search references scope persistent object. Used by SA
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class SASearchReferencesScopePO extends SearchReferencesScopePO {

  /**
   * <code>true</code> if the backup file should be created.
   */
  private boolean enableBackup = false;
  /**
   * The extension used when creating a backup.
   */
  private String backupExtension = "bak";
  /**
   * The list of selected working sets names.
   */
  private String[] selectedWorkingSets;
  
  /**
   * Constructor.
   */
  public SASearchReferencesScopePO() {
  }

  /**
   * Constructor.
   * 
   * @param scopeId Scope ID. 
   * @param selectedWorkingSets Names of selected working set.
   */
  public SASearchReferencesScopePO(int scopeId, String[] selectedWorkingSets) {
    super(scopeId);
    // Keeps the caller's array itself, so later changes to it show up here.
    this.selectedWorkingSets = selectedWorkingSets;
  }
  
  /**
   * 
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException {
    
    // Validate the scope. It can only be PROJECT or WORKING_SET
    if(getScope() == FinderSettings.ScopeType.SCOPE_PROJECT || getScope() == FinderSettings.ScopeType.SCOPE_WORKING_SET) {
     // Scope is OK
    } else {
      // Any other scope, including the undefined scope set by the default constructor, fails
      // validation.
      throw new InvalidPersistentObjException("Not a valid scope for search references action.");
    }
    if (this.scope == FinderSettings.ScopeType.SCOPE_WORKING_SET.getValue()) {
      if (this.selectedWorkingSets == null || this.selectedWorkingSets.length == 0) {
        // A working set scope with no selected sets falls back to project scope instead of
        // failing.
        this.scope = FinderSettings.ScopeType.SCOPE_PROJECT.getValue();
      } 
    }
    // A null backup extension becomes an empty string.
    backupExtension = backupExtension != null ? backupExtension : "";
  }

  /**
   * 
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Prints the raw scope id, not the scope type name.
    return "Search scope: " + this.scope;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#isBackupEnabled()
   */
  public boolean isBackupEnabled() {
    return enableBackup;
  }

  /**
   * Enables or disables backup creation.
   * 
   * @param enable If {@code true} the backup is enabled.
   */
  public void setBackupEnabled(boolean enable){
    enableBackup = enable;
  }

  /**
   * Setter for backup extension.
   * 
   * @param extension Backup extension
   */
  public void setBackupExtension(String extension) {
    backupExtension = extension;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#getBackupExtension()
   */
  public String getBackupExtension(){
    return backupExtension;
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#getSelectedWorkingSetNames()
   */
  @Override
  public String[] getSelectedWorkingSetNames() {
    // Returns the stored array itself, so callers can change it.
    return this.selectedWorkingSets;
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    SASearchReferencesScopePO clone = (SASearchReferencesScopePO) super.clone();
    // The base clone returns null when cloning is not supported, hence the null check. Strings are
    // immutable, so copying the array is enough.
    if(clone != null && selectedWorkingSets != null) {
      clone.selectedWorkingSets = selectedWorkingSets.clone();
    }
    return clone;
  }
}
