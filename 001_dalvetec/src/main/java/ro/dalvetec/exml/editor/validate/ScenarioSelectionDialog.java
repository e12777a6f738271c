package ro.dalvetec.exml.editor.validate;

/**
 * Scenario selection dialog.
 */
public class ScenarioSelectionDialog {}
