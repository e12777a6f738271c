package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * Allows to obtain/update a processor settings.
 *
 */
public interface ProcessorSettings extends ScenarioPropertySource {
  /**
   * Gets the user setting value that has been previously set,
   * or returns the default value.
   * 
   * @param name The name of the transformer setting to get.
   * @return The user setting value.
   */
  String getSetting(String name);
  
  /**
   * Sets a transformer setting.
   * 
   * @param name The name of the transformer setting to set.
   * @param value The settings value.
   */
  void setSetting(String name, String value);
  
  /**
   * Get all user settings values associated with the given transformer setting.
   * 
   * @param name The name of the transformer setting to get.
   * @return String array with all user settings values associated with the given transformer setting.
   */
  String[] getSettings(String name);
  
  /**
   * Merge the given settings with previous user settings associated with the given name to preserve 
   * previous user occurrences after default values.
   * 
   * @param name The name of the transformer setting to get.
   * @param newValues The new values used for merging. 
   * @return The merged values array.
   */
  String[] mergeValues(String name, String[] newValues);
  
  /**
   * Set all values associated with the given property name.
   * 
   * @param name The name of the transformer setting to get.
   * @param values Setting values.
   */
  void setValues(String name, String[] values);

  /**
   * Remove a user setting.
   * 
   * @param name The name of the setting to remove.
   */
  void removeSetting(String name);

  /**
   * @see ScenarioPropertySource#getProperty(String)
   */
  @Override
  default String getProperty(String name) {
    return getSetting(name);
  }

  /**
   * @see ScenarioPropertySource#getArrayProperty(String)
   */
  @Override
  default String[] getArrayProperty(String name) {
    return getSettings(name);
  }

  /**
   * @see ScenarioPropertySource#removeProperty(String)
   */
  @Override
  default void removeProperty(String name) {
    removeSetting(name);
  }
}
