package ro.dalvetec.exml.editor.xmleditor;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource {

  /**
   * Returns the cssdescriptors.
   */
  Object getCSSDescriptors();
}
