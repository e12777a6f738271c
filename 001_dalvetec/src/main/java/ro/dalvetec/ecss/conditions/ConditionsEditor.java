package ro.dalvetec.ecss.conditions;

import java.util.Map;

/**
 * The conditions editor.
 */
public interface ConditionsEditor {
  /**
   * Gets the attributes.
   */
  Object getAttributes();

  /**
   * Gets the condition values.
   */
  Map<String, String> getConditionValues();

  /**
   * Gets the conditions model.
   */
  Object getConditionsModel();

  /**
   * Gets the profile conditions panel.
   */
  ProfileConditionsPanel getProfileConditionsPanel();
}
