package ro.dalvetec.exml.editor.validate;

/**
 * Validation id values.
 */
public interface ValidationIdValues {}
