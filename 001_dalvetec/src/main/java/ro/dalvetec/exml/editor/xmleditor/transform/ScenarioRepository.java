package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The scenario repository.
 */
public interface ScenarioRepository {
}
