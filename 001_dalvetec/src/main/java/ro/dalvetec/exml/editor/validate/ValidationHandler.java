package ro.dalvetec.exml.editor.validate;

/**
 * Validation handler.
 */
public class ValidationHandler {}
