package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource {
}
