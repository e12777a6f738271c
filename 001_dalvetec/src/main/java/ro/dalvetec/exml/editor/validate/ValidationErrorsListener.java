package ro.dalvetec.exml.editor.validate;

/**
 * Validation errors listener.
 */
public interface ValidationErrorsListener {}
