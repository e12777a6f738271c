package ro.dalvetec.exml.editor.validate;

/**
 * Validation scenario manager.
 */
public class ValidationScenarioManager {}
