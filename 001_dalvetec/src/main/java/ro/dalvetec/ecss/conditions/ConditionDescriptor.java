package ro.dalvetec.ecss.conditions;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import ro.dalvetec.ecss.dita.map.checker.condition.ConditionValues;

/**
 * Defines a condition: attribute name and its possible values
 * 
 *
 */

public class ConditionDescriptor {
	
	/**
	 * Help sorting the values. <br>
	 * 
	 * We need to differentiate values that are the same except case but
	 * avoid having 'crazy' case in the list.<br>
	 * For example: U & u & u1 & uA &UA<br>
	 * This will be presented as U u u1 UA uA
	 */
	private static Comparator<String> caseInsensitiveComparator = new Comparator<String>() {
		// Ignores case first, then breaks ties case-sensitively, so "U" and "u" are both kept in a
		// TreeSet instead of collapsing. Uppercase sorts first: "U" < "u" < "u1" < "UA" < "uA".
		public int compare(String o1, String o2) {
			int colation = o1.compareToIgnoreCase(o2);
			if (colation == 0) {
				colation = o1.compareTo(o2);
			}
			return colation;
		}
	};

	/**
	 * Comparator used for the value list.
	 */
	private static final Comparator<ProfileConditionValuePO> valueComparator = new Comparator<ProfileConditionValuePO>() {
		// Plain values sort before group values. Two groups compare by compose value and two plain
		// values by value, with null treated as "". Entries comparing equal are merged by a
		// TreeSet.
		public int compare(ProfileConditionValuePO o1,
				ProfileConditionValuePO o2) {
			int comparaison;
			if (o1 instanceof ProfileConditionGroupPO
					&& o2 instanceof ProfileConditionGroupPO) {
				ProfileConditionGroupPO group1 = (ProfileConditionGroupPO) o1;
				ProfileConditionGroupPO group2 = (ProfileConditionGroupPO) o2;
				comparaison = caseInsensitiveComparator
						.compare(group1.getComposeValue() != null ? group1
								.getComposeValue() : "", group2
								.getComposeValue() != null ? group2
								.getComposeValue() : "");
			} else {
				if (o1 instanceof ProfileConditionGroupPO) {
					comparaison = 1;
				} else if (o2 instanceof ProfileConditionGroupPO) {
					comparaison = -1;
				} else {
					comparaison = caseInsensitiveComparator
							.compare(o1.getValue() != null ? o1.getValue() : "", o2
									.getValue() != null ? o2.getValue() : "");
				}
			}
			return comparaison;
		}
	};

  /**
   * Possible values for a given an attribute. This list will not contain group values. Same as in ProfileConditionInfoPO
   */
  private TreeSet<String> values = new TreeSet<String>(caseInsensitiveComparator);
  
  /**
   * Map Name:Values for group value.
   * In case of a value build like A & B it will contain  
   * [A]: B, Y
   * [B]: X, Y
   * Each key will have more values that the editor will present as 
   * [A] ->X, Y: 
   * [B] ->X, Y: 
   * Contains also values for Name=X & B&C in which case we have
   * [B]:X, Y
   * [C]:X
   */
  private Map<String, Set<String>> groupValues = new LinkedHashMap<String, Set<String>>();

  private final ProfileConditionInfoPO info;
  
  public String getValuesSeparator() {
  	return info.getValuesSeparator();
  }
  
  /**
   * Constructor
   * @param info
   */
  public ConditionDescriptor(ProfileConditionInfoPO info) {
    this.info = info;
  }

  /**
   * Parse values and split them into values and groupValues
   * In case of a value build like A & B it will put
   * [A] -> B, Y
   * [B] -> X, Y
   * 
   * @param rawValue
   */
  public void parseValues(String rawValue) {
    String attrName = info.getAttributeName();
  	Map<String, List<String>> splitValues = ConditionValues.parseConditionValues(
  			attrName, rawValue, info
  					.getValuesSeparator(), null);
    
    // Start with group names to get value arrays
  	// Values group
    if (!splitValues.isEmpty()) {
      List<String> newValues = splitValues.get(attrName);
      if (newValues != null) {
        values.addAll(newValues);
      }
      
      // Group values group
      splitValues.remove(attrName);
      Set<String> groupKeys = splitValues.keySet();
      for (String groupName: groupKeys) {
      	List<String> rawGroupValues = splitValues.get(groupName);
      	// Drops repeated group values and keeps their first-seen order.
      	Set<String> rawGroupValuesSet = new LinkedHashSet<String>(rawGroupValues);
      	groupValues.put(groupName, rawGroupValuesSet);
      }
    }    
    
  }

  /**
   * @return Name of the condition
   */ 
  public String getAttributeName() {
    return info.getAttributeName();
  }

  /**
   * @return The document type pattern.
   */
  public String getDocumentTypePattern() {
  	return info.getDocumentTypePattern();
  }

  
  public String getDisplayName() {
  	// A null or empty render name falls back to the attribute name.
  	String renderName = info.getAttributeRenderName();
    return renderName != null && renderName.length() > 0 ? renderName : getAttributeName();
  }

  /**
   * Returns the live set, so caller changes alter this descriptor; getSortedValues returns a copy.
   */
  public TreeSet<String> getValues() {
  	return values;
  }
  
  public Map<String, Set<String>> getGroupValues() {
  	return groupValues;
  }

  public TreeSet<String> getSortedValues() {
  	TreeSet<String> sortedValues = new TreeSet<String>(caseInsensitiveComparator);
  	sortedValues.addAll(values);
  	return sortedValues;
  }

  /**
   * Copies each value set too, so editing the result leaves this descriptor unchanged.
   */
  public Map<String, Set<String>> copyGroupValues() {
  	Map<String, Set<String>> clonedGroupValues = new LinkedHashMap<String, Set<String>>();
  	Set<String> groupTokens = groupValues.keySet();
  	for (String token: groupTokens) {
  		Set<String> oldList = groupValues.get(token);
  		Set<String> newList = new LinkedHashSet<String>();
  		newList.addAll(oldList);
  		clonedGroupValues.put(token, newList);
  	}
  	return clonedGroupValues;
  }
  
  /**
   * @return Are multiple values allowed.
   */
  public boolean allowsMultipleValues() {
    return info.isAllowsMultipleValues();
  }

  /**
   * getter for value sorted set
   * @return set of allowed values with their answer maps list 
   */
  public SortedSet<ProfileConditionValuePO> getAllowedValues() {
    // A new set on each call; allowed values that compare equal under valueComparator appear once.
    SortedSet<ProfileConditionValuePO> result = new TreeSet<ProfileConditionValuePO>(valueComparator);
    result.addAll(Arrays.asList(info.getAllowedValues()));
    return result;
  }
  
  public String getRenderValueName(String declinationName, String declinationValue) {
  	return info.getRenderValueName(declinationName, declinationValue);
  }
  
	/**
	 * Produces text like "A(x y) B(z)", using a value's render name when one exists.
	 */
	public String describe() {
		StringBuilder b = new StringBuilder();
		boolean isFirstGroup = false;
		for (String groupDeclination : groupValues.keySet()) {
			if (isFirstGroup) {
				b.append(" ");
			} else {
				isFirstGroup = true;
			}
			b.append(groupDeclination).append('(');
			Set<String> setValue = groupValues.get(groupDeclination);
			boolean isFirst = false;
			for (String groupValue : setValue) {
				if (isFirst) {
					b.append(" ");
				} else {
					isFirst = true;
				}
				String valueRenderName = getRenderValueName(groupDeclination,
						groupValue);
				b.append(valueRenderName != null ? valueRenderName : groupValue);
			}
			b.append(')');
		}
		return b.toString();
	}

  @Override
  public String toString() {
		String text = "Record condition name " + info.getAttributeName() + " vals "
				+ values;
		if (groupValues != null && !groupValues.isEmpty()) {
			text += "groupVals " + groupValues;
		}
		return text;
	}

}
