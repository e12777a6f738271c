package ro.dalvetec.exml.editor.validate;

/**
 * Validation result info.
 */
public interface ValidationResultInfo {}
