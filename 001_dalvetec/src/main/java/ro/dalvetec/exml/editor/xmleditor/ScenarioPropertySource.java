package ro.dalvetec.exml.editor.xmleditor;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource {

  /**
   * Returns the cssdescriptors.
   * (1 calls, e.g. appendCssUrls(stylesheets, filterInlineCss(scenarioPropertySource.getCSSDescriptors()), ba)
   */ /*FIX*/
  Object getCSSDescriptors();
}
