package ro.dalvetec.exml.editor.scenario;

/**
 * Base scenario impl.
 */
public class BaseScenarioImpl {}
