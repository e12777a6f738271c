package ro.dalvetec.exml.editor.validate;

/**
 * Validation reader.
 */
public class ValidationReader {}
