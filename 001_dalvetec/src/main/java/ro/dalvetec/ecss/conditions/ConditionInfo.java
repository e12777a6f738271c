package ro.dalvetec.ecss.conditions;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A profiling condition as it is set on an element: its configuration and the values that the
 * element's attribute holds (split into plain values and group values).
 */
public class ConditionInfo extends ConditionDescriptor {
  /** The configuration of the condition. */
  private final ProfileConditionInfoPO info;

  /** The raw attribute value, <code>null</code> when the element does not set the attribute. */
  private String value;

  /**
   * Constructor.
   *
   * @param info The configuration of the condition.
   */
  public ConditionInfo(ProfileConditionInfoPO info) {
    super(info);
    this.info = info;
  }

  /**
   * @return The values configured for the condition (plain values and group values).
   */
  public ProfileConditionValuePO[] getConfiguredValues() {
    ProfileConditionValuePO[] allowed = info.getAllowedValues();
    return allowed != null ? allowed : new ProfileConditionValuePO[0];
  }

  /**
   * @return The document type pattern of the condition configuration.
   */
  public String getDocumentType() {
    return info.getDocumentTypePattern();
  }

  /**
   * @return A copy of the group values found in the attribute, each value set copied too.
   */
  public Map<String, Set<String>> getGroupValuesCopy() {
    return copyGroupValues();
  }

  /**
   * @return The group values as a label, like "A(x y) B(z)"; empty when there are none.
   */
  public String getGroupsLabel() {
    return describe();
  }

  /**
   * @return The separator of the values in the attribute.
   */
  public String getSeparator() {
    return getValuesSeparator();
  }

  /**
   * @return A copy of the plain values found in the attribute.
   */
  public TreeSet<String> getValuesCopy() {
    return getSortedValues();
  }

  /**
   * @return <code>true</code> when the condition accepts more than one value.
   */
  public boolean isMultipleSelection() {
    return allowsMultipleValues();
  }

  /**
   * Sets the attribute value of the element and splits it into values and group values.
   *
   * @param text The attribute value.
   */
  public void setValue(String text) {
    this.value = text;
    if (text != null) {
      parseValues(text);
    }
  }

  /**
   * @return The attribute value of the element, empty when the element does not set it.
   */
  public String getValue() {
    return value != null ? value : "";
  }

  /**
   * The render name configured for a value.
   *
   * @param groupAttribute The group attribute of the value, <code>null</code> for a plain value.
   * @param text The value.
   * @return The render name, or <code>null</code> when the value has none.
   */
  public String translateValue(Object groupAttribute, String text) {
    return getRenderValueName(groupAttribute != null ? groupAttribute.toString() : null, text);
  }
}
