package ro.dalvetec.exml.editor.validate;

/**
 * Editor page validation state.
 */
public interface EditorPageValidationState {}
