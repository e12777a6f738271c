package ro.dalvetec.exml.editor.scenario;

/**
 * Base scenario.
 */
public interface BaseScenario {}
