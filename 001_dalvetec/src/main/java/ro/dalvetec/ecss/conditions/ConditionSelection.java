package ro.dalvetec.ecss.conditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used to create a selection of conditions.
 *
 */
public class ConditionSelection {
  /**
   * The condition names mapped to their states.
   */
  private Map<String, Boolean> states;
  /**
   * <code>true</code> if the set is complete.
   */
  private boolean complete = false;
  /**
   * <code>true</code> for an exclusive kind of conditions selection. 
   */
  private final boolean exclusive;
  
  
  /**
   * Constructor.
   * @param exclusive <code>true</code> for exclusive selection.
   */
  public ConditionSelection(boolean exclusive){
    this.exclusive = exclusive;
  }
  
  /**
   * <p><b>Description:</b> Has selected conditions?.</p>
   *
   * @return <code>true</code> if it has selected conditions.
   */
  public boolean hasSelectedConditions() {
    // Null states count as unselected.
    boolean result = false;
    if(states != null){
      Iterator<Boolean> iterator = states.values().iterator();
      while(iterator.hasNext()) {
        final Boolean v = iterator.next();
        if(v != null && v.booleanValue()){
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * @return the complete
   */
  public boolean isComplete() {
    return complete;
  }

  /**
   * @return the condition names, or null if none were set.
   */
  public Set<String> getConditionNames() {
     Set<String> result = null;
     if(states != null) {
       // This is the map's live key set, not a copy. Removing from it also removes states.
       result = states.keySet();
     }
     return result;
  }

  /**
   * <p><b>Description:</b> Set conditions.</p>
   *
   * @param conditions Conditions.
   */
  public void setConditions(List<String> conditions) {
    // Exclusive: every given name becomes true and existing entries stay. Non-exclusive first
    // call: given names start false. Later calls: old names missing from the list become true and
    // new names are added as true. Example: ["a","b"] then ["b","c"] gives a=true, b=false,
    // c=true.
    boolean alreadyExistedSet = true;
    if(states == null){
      states = new LinkedHashMap<String, Boolean>();
      alreadyExistedSet = false;
    }
    if (conditions == null) {
      conditions = new ArrayList<String>(0);
    }
    if(exclusive) {
      for (String condition : conditions) {
        states.put(condition, true);
      }
    } else {
      if(alreadyExistedSet){
        for(String conditionName : states.keySet()) {
          if(!conditions.contains(conditionName)) {
            states.put(conditionName, true);
          }
        }
        for (String condition : conditions) {
          if (!states.containsKey(condition)) {
            states.put(condition, true);
          } 
        }
      } else {
        for (String condition : conditions) {
          states.put(condition, false);
        }
      }
      
    }
  }

  /**
   * <p><b>Description:</b> Contains the given condition?.</p>
   *
   * @param condition Condition.
   *
   * @return <code>true</code> If it does.
   */
  public boolean containsCondition(String condition) {
    boolean result = false;
    if (states != null) {
      // A name mapped to false still counts as contained.
      result = states.get(condition) != null;
    }
    return result;
  }
  
  /**
   * Get all condition names.
   * @return The conditions.
   */
  public Set<String> getAllConditionNames(){
    // Unlike getConditionNames, this returns a new set, empty rather than null.
    Set<String> result = new LinkedHashSet<>();
    if (states != null) {
      result.addAll(states.keySet());
    }
    return result;
  }
  
  /**
   * Marks if the set is complete. 
   * 
   * @param complete <code>true</code> in that case.
   */
  public void setComplete(boolean complete) {
    this.complete = complete;
  }
  
}
