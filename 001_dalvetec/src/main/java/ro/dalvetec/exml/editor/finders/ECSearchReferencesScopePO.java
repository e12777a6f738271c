package ro.dalvetec.exml.editor.finders;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Search references scope persistent object, based on the Eclipse working sets.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ECSearchReferencesScopePO extends SearchReferencesScopePO implements PersistentObject{

  /**
   * The list of selected working sets names.
   */
  private SerializableList<String> selectedWorkingSets;
  /**
   * <code>true</code> if the backup file should be created.
   */
  private boolean enableBackup = false;
  /**
   * The extension used when creating a backup.
   */
  private String backupExtension = "bak";
  
  /**
   * Constructor.
   */
  public ECSearchReferencesScopePO() {
  }

  /**
   * Constructor.
   * 
   * @param scopeId Scope Id.
   * @param workingSets List of working sets names.
   */
  public ECSearchReferencesScopePO(int scopeId, List<String> workingSets) {
    // The raw scope id is passed through without validation; unlike the SA variant, checkValid
    // here does not reject or correct it.
    super(scopeId);
    // Copies the caller's list so later changes to it do not affect this object; a null list gives
    // an empty selection.
    selectedWorkingSets = new SerializableList<String>();
    if(workingSets != null) {
      selectedWorkingSets.addAll(workingSets);
    }
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException {
    // Only normalizes a null backup extension to an empty string; the scope and selected working
    // sets are accepted as they are.
    backupExtension = backupExtension != null ? backupExtension : "";
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    // Overrides the base list, so anonymousWorkingSetEntries is not reported as a non-persistent
    // field by this class.
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    ECSearchReferencesScopePO clone = (ECSearchReferencesScopePO) super.clone();
    if(selectedWorkingSets != null) {
      // The base clone is shallow, so the list is copied to keep the clone and the original from
      // sharing one selection.
      clone.selectedWorkingSets = (SerializableList<String>) selectedWorkingSets.clone();
    }
    return clone;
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
   * @param enable If <code>true</code> the backup is enabled.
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
   * @return The list of selected working sets.
   */
  public List<String> getSelectedWorkingSets() {
    // Returns a copy, so callers cannot change the stored selection through the result.
    return selectedWorkingSets != null ? (List<String>) selectedWorkingSets.clone() : null;
  }
  

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return "Selected scope: " + FinderSettings.ScopeType.fromValue(scope) + ", ws: " + selectedWorkingSets;
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.SearchReferencesScopePO#getSelectedWorkingSetNames()
   */
  public String[] getSelectedWorkingSetNames() {
    List<String> wsNames = null;
    // Needs a running Eclipse workbench to resolve the stored names.
    IWorkingSetManager workingSetManager = PlatformUI.getWorkbench().getWorkingSetManager();
    if (selectedWorkingSets != null) {
      wsNames = new ArrayList<String>();
      for (String idPath : selectedWorkingSets) {
        // Stored values are looked up as working set names; names with no matching working set are
        // dropped from the result.
        IWorkingSet workingSet = workingSetManager.getWorkingSet(idPath);
        if (workingSet != null) {
          wsNames.add(workingSet.getLabel());
        }
      }
    }

    // Null when no selection is stored, and an empty array when none of the stored names resolve.
    return wsNames != null ? wsNames.toArray(new String[0]) : null;
  }
}
