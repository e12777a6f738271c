/*
 * Persists the profiling condition sets applied in an edit session as one array. checkValid
 * accepts any state and getNotPersistentFieldNames returns null. clone copies the array, then
 * replaces each non-null element with that element's own clone, so null slots stay null.
 */
package ro.dalvetec.exml.editor.projecteditingstate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.conditions.ProfileAppliedConditionSetPO;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Store the content profiling state of each file in the last edit session.
 */
@SkipObfuscate(
    fields = SkipLevel.PRIVATE,
    methods = SkipLevel.PRIVATE,
    classes = SkipLevel.PRIVATE
    )
public class ProfilingConditionalTextState implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfilingConditionalTextState.class.getName());
  
  /**
   * The applied condition sets.
   */
  private ProfileAppliedConditionSetPO[] appliedConditionSets;

  
  /**
   * @return the applied filter profiles
   */
  public ProfileAppliedConditionSetPO[] getAppliedConditionSets() {
    // Returns the stored array itself, so changes to its elements affect this state.
    return appliedConditionSets;
  }

  /**
   * Set the profiles.
   * 
   * @param appliedConditionSets The applied condition set.
   */
  public void setAppliedConditionSets(ProfileAppliedConditionSetPO[] appliedConditionSets) {
    this.appliedConditionSets = appliedConditionSets;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  
  /**
   * The covariant return type lets callers skip the cast.
   */
  @Override
  public ProfilingConditionalTextState clone() {
    ProfilingConditionalTextState result = null;
    try {
      result = (ProfilingConditionalTextState) super.clone();
      
      if (appliedConditionSets != null) {
        // Cloning the array alone would share its elements with the original; the loop below gives
        // the copy its own elements.
        result.appliedConditionSets = appliedConditionSets.clone();
        for (int i = 0; i < result.appliedConditionSets.length; i++) {
          // Null entries are kept as null in the copy, for example [a, null] becomes [a', null].
          if (appliedConditionSets[i] != null) {
            result.appliedConditionSets[i] = (ProfileAppliedConditionSetPO) appliedConditionSets[i].clone();
          }
        }
      }
    } catch (CloneNotSupportedException e) {
      // The error is only logged, and null is returned in that case.
      logger.error(e.getMessage(), e);
    }
    return result;
  }
}
