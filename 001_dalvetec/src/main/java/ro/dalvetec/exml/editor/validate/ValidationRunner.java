package ro.dalvetec.exml.editor.validate;

/**
 * Validation runner.
 */
public class ValidationRunner {}
