package ro.dalvetec.ecss.conditions;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Information about a condition inside a group.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ProfileConditionGroupPO extends ProfileConditionValuePO {

  /**
   * The group attribute.
   */
  private String groupAttribute;
  
  /**
   * Constructor for persistent state.
   */
  public ProfileConditionGroupPO() {
    super();
  }
  
  /**
   * Constructor.
   * 
   * @param groupAttribute The conditional attribute name.
   * @param value The conditional value.
   * @param renderName The name that is displayed in the combo-box.
   */
  public ProfileConditionGroupPO(String groupAttribute, String value, String renderName) {
    super(value, renderName);
    this.groupAttribute = groupAttribute;
  }
  
  @Override
  public int compareTo(ProfileConditionValuePO o) {
    // Orders group entries by group attribute first, so entries with the same attribute sort next
    // to each other. Example: "a(z)" sorts before "b(a)".
    int compare = 0;
    if (o instanceof ProfileConditionGroupPO) {
      ProfileConditionGroupPO group = (ProfileConditionGroupPO) o;
      // Compare first using the group attribute
      compare = groupAttribute.compareTo(group.getGroupAttribute());
      if (compare == 0) {
        // Compare second using the values
        compare = super.compareTo(o);
      }
    } else {
      // When the other entry is a plain value, only the superclass ordering applies and the group
      // attribute is ignored.
      compare = super.compareTo(o);
    }
    return compare;
  }
  
  /**
   * @return The conditional attribute name.
   */
  public String getGroupAttribute() {
    return groupAttribute;
  }

  /**
   * @param groupAttribute The conditional attribute name.
   */
  public void setGroupAttribute(String groupAttribute) {
    this.groupAttribute = groupAttribute;
  }

  @Override
  public String getComposeValue() {
    StringBuilder composeStr = new StringBuilder();
    // Example: group attribute "platform" and value "linux" give "platform(linux)". A null
    // attribute would be appended as the text "null".
    composeStr.append(groupAttribute).append('(').append(getValue()).append(')');
    return composeStr.toString();
  }
  
  @Override
  public String toString() {
    return getComposeValue();
  }
}
