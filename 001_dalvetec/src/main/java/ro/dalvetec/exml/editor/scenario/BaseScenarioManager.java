package ro.dalvetec.exml.editor.scenario;

/**
 * Base scenario manager.
 */
public class BaseScenarioManager {}
