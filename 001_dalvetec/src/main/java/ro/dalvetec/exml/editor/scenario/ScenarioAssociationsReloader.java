package ro.dalvetec.exml.editor.scenario;

/**
 * Scenario associations reloader.
 */
public interface ScenarioAssociationsReloader {}
