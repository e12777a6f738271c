package ro.dalvetec.exml.editor.scenario;

/**
 * Scenario info.
 */
public class ScenarioInfo {}
