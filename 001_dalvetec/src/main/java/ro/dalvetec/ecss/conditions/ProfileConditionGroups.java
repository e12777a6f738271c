package ro.dalvetec.ecss.conditions;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** 
 * Holds conditions and groups of the conditions involved.
 */
public class ProfileConditionGroups {
  /**
   * The new condition names.
   */
  private Set<String> newNames;
  /**
   * The new groups, each mapped to the collection of its members.
   */
  private Map<String, LinkedHashSet<String>> newGroups;
  /**
   * The names of the conditions that are already defined.
   */
  private Set<String> definedNames;

  /**
   * Add new condition names.
   * 
   * @param condition Condition names.
   */
  public void addNewNames(Set<String> condition) {
    // Created on first add; the getter returns null until something is added.
    if(newNames == null){
      newNames = new LinkedHashSet<>();
    }
    newNames.addAll(condition);
  }
  

  /**
   * Add new groups. The members of an already present group are merged.
   * @param s The groups mapped to their members.
   */
  public void addNewGroups(Map<String, LinkedHashSet<String>> s) {
    if(newGroups == null) {
      newGroups = new LinkedHashMap<>();
    }
    // Members of an existing group are merged. {a}, then {b,c}, gives {a,b,c}. A group's first set
    // is stored by reference, so later merges also change the caller's set.
    for(String groupName : s.keySet()) {
      LinkedHashSet<String> groupCollection = s.get(groupName);
      if(newGroups.containsKey(groupName)) { 
        newGroups.get(groupName).addAll(groupCollection);
      } else {
        newGroups.put(groupName, groupCollection);
      }
    }
  }


  /**
   * Adding all conditions that are already defined.
   * @param condition Condition names.
   */
  public void addDefinedNames(Set<String> condition) {
    // Created on first add; the getter returns null until something is added.
    if(definedNames == null){
      definedNames = new LinkedHashSet<>();
    }
    definedNames.addAll(condition);
  }

  /**
   *  Gets the new condition names.
   *
   * @return the new conditions.
   */
  public Set<String> getNewNames() {
    return newNames;
  }

  /**
   *  Gets the new groups mapped to their members.
   *
   * @return the new groups.
   */
  public Map<String, LinkedHashSet<String>> getNewGroups() {
    return newGroups;
  }

  /**
   *  Gets the names of the conditions that are already defined.
   *
   * @return the defined conditions.
   */
  public Set<String> getDefinedNames() {
    return definedNames;
  }
  

	@Override
	public String toString(){
		// Example output: "MC New:[a] Def:[b]newGroup: {g=[a]}". An unset collection prints as
		// null.
		StringBuilder sb = new StringBuilder();
		sb.append("MC New:");
		sb.append(newNames);
		sb.append(" Def:");
		sb.append(definedNames);
		sb.append("newGroup: ");
		sb.append(newGroups);
		return sb.toString();
	}
}
