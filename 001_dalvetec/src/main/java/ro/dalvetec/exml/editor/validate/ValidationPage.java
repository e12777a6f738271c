package ro.dalvetec.exml.editor.validate;

/**
 * Validation page.
 */
public interface ValidationPage {}
