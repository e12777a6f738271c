package ro.dalvetec.ecss.conditions;

import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;

/**
 * Resolves conflicts between using condition set values in get/setAttribute 
 * calls vs. what may already be in the attribute
 * 
 * 
 */

public interface ConditionConflictResolver extends ConflictResolver {
  /**
   * Reset condition conflict resolver flags and ignore actions
   */
  void reset();
  
  /**
   * Retrieve a resolution based on document type, values and
   * user choices. It should be smart enough to use user
   * choices for the whole document type, or ask the user again
   * 
   * @param docType The document type.
   * @param isSubjectScheme <code>true</code> if the conflict involves a subject scheme.
   * @return The chosen resolution.
   */
  ConflictResolution resolveConflict(String docType, boolean isSubjectScheme);

  /**
   * The resolution of {@link #resolveConflict(String, boolean)} as the conditions ask for it.
   *
   * @see ro.dalvetec.ecss.conditions.ConflictResolver#resolve(String, boolean)
   */
  @Override
  default ConflictResolver.Choice resolve(String text, boolean flag) {
    return ConflictResolver.Choice.valueOf(resolveConflict(text, flag).name());
  }
  
  /**
   * Defines the way we resolve a condition conflict 
   * e.g. existing attribute vs computed unique attributes from condition sets
   * 
   * 
   */
  enum ConflictResolution {
    ADD_VALUES,
    EDIT_CONFIGURATION,
    PRESERVE_CONFIGURATION,
    CANCEL
  }
  
  /**
   * Given existing values of an attribute build a 
   * new conflictless attribute having the union of values
   * @param condSetFactory builder
   * @param req how to handle
   * @param candidates is the list of candidates for selecting an attr value in case of conflict: 
   * (PresentingConditionAction from Action button or selected row)
   * @param gotActionEvent how it was requested (by mouse or selection change)
   * @param condStyler The conditions styler.
   * @return The attributes.
   */
  public Map<String, String> buildAttributes(ContentCompletionHandler condSetFactory,
  		ConditionsProvider req, List<AuthorElement> candidates, boolean gotActionEvent, ProfilingConditionsStyler condStyler);
}
