package ro.dalvetec.exml.editor.validate;

/**
 * Validation unit advanced settings po.
 */
public class ValidationUnitAdvancedSettingsPO {}
