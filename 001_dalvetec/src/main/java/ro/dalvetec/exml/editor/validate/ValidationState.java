package ro.dalvetec.exml.editor.validate;

/**
 * Validation state.
 */
public interface ValidationState<T> {}
