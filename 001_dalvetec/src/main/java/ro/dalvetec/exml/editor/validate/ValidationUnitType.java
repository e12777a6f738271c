package ro.dalvetec.exml.editor.validate;

/**
 * Validation unit type.
 */
public class ValidationUnitType {}
