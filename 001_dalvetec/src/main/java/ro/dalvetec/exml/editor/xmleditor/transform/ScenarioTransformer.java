package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The scenario transformer.
 */
public interface ScenarioTransformer {
}
