package ro.dalvetec.exml.editor.finders;

import java.util.List;

/**
 * Search scope for working set.
 * 
 *
 */
public class WorkingSetSearchScope extends SearchReferencesScope {
  /**
   * The list of all working sets.
   */
  private List<WorkingSetPO> workingSets;
  
  
  /**
   * Constructor.
   * 
   * @param scope         The Type of the Scope.
   * @param workingSets   All working sets.
   */
  public WorkingSetSearchScope(SearchReferencesScopePO scope, List<WorkingSetPO> workingSets) {
    super(scope);
    // The list is stored as given, not copied, so later changes by the caller show through
    // getWorkingSets.
    this.workingSets = workingSets;
  }

  /**
   * @return Returns all working sets specified by user.
   */
  public List<WorkingSetPO> getWorkingSets() {
    return workingSets;
  }
}
