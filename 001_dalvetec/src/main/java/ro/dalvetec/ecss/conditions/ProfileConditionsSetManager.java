package ro.dalvetec.ecss.conditions;

import java.util.List;

/**
 * 
 * Profile Conditions set manager for the conditions dialog.
 */
public interface ProfileConditionsSetManager extends ProfileConditionsProvider{
  
  /**
   * Checks if the model has changes.
   * @return <code>true</code> if there are changes in the set
   */
  public boolean isModified();
  
  /**
   * Get all conditions sets info.
   * @return - A list of all set informations
   */
  public List<ProfileConditionsSetInfoPO> getConditionsSets();
  
  
  /**
   * Get the current set info PO.
   * @return  The current set info or null
   */
  public ProfileConditionsSetInfoPO getCurrentSet();
  
  /**
   * Get the name of the current set.
   * @return The current set name or null if none.
   */
  public String getCurrentName();
  
  /** 
   * Set the current conditions set. 
   * @param currentSet The current set info.
   */ 
  public void setCurrentSet(ProfileConditionsSetInfoPO currentSet);
  
  
  /**
   * Undo changes.
   */
  public void reset();
}
