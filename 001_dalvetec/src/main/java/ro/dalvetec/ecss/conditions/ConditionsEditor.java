package ro.dalvetec.ecss.conditions;

import java.util.Map;

/**
 * The conditions editor.
 */
public class ConditionsEditor {
  /**
   * Gets the attributes.
   */
  public Map<String,String> getAttributes() {
    return null;
  }

  /**
   * Gets the condition values.
   */
  public Map<String, String> getConditionValues() {
    return null;
  }

  /**
   * Gets the conditions model.
   */
  public Object getConditionsModel() {
    return null;
  }

  /**
   * Gets the profile conditions panel.
   */
  public ProfileConditionsPanel getProfileConditionsPanel() {
    return null;
  }
}
