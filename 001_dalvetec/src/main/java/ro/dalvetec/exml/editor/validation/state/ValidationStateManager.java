package ro.dalvetec.exml.editor.validation.state;

/**
 * Validation state manager.
 */
public interface ValidationStateManager {}
