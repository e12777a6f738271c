package ro.dalvetec.ecss.conditions;

import java.util.Map;
import java.util.TreeSet;

/**
 * The condition info.
 */
public class ConditionInfo extends ConditionDescriptor {
  /**
   * Constructor.
   */
  public ConditionInfo(ProfileConditionInfoPO info) {
    super(info);
  }

  /**
   * Gets the configured values.
   */
  public Object getConfiguredValues() {
    return null;
  }

  /**
   * Gets the document type.
   */
  public String getDocumentType() {
    return null;
  }

  /**
   * Gets the group values copy.
   */
  public Map getGroupValuesCopy() {
    return null;
  }

  /**
   * Gets the groups label.
   */
  public String getGroupsLabel() {
    return null;
  }

  /**
   * Gets the separator.
   */
  public Object getSeparator() {
    return null;
  }

  /**
   * Gets the values copy.
   */
  public TreeSet getValuesCopy() {
    return null;
  }

  /**
   * Tells if multiple selection.
   */
  public boolean isMultipleSelection() {
    return false;
  }

  /** The value. */
  private String value;

  /**
   * Sets the value.
   */
  public void setValue(String text) {
    this.value = text;
  }

  /**
   * Translate value.
   */
  public String translateValue(Object value, String text) {
    return null;
  }
}
