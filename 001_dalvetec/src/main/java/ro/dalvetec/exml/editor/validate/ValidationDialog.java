package ro.dalvetec.exml.editor.validate;

/**
 * Validation dialog.
 */
public class ValidationDialog {}
