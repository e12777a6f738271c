package ro.dalvetec.exml.project;

/**
 * The scenario exception.
 */
public interface ScenarioException {
}
