package ro.dalvetec.exml.editor.scenario;

/**
 * Scenario key.
 */
public class ScenarioKey {}
