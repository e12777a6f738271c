package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource {

  /**
   * Returns the array property.
   */
  String[] getArrayProperty(String cascadingStylesheetsKey);

  /**
   * Returns the property.
   */
  String getProperty(String nameKey);

  /**
   * Removes a property.
   */
  void removeProperty(String nameKey);
}
