package ro.dalvetec.exml.editor.validate;

/**
 * Scenario validator.
 */
public interface ScenarioValidator {}
