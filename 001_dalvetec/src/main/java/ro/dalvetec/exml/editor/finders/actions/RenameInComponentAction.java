package ro.dalvetec.exml.editor.finders.actions;

/**
 * Rename in component action.
 */
public interface RenameInComponentAction {}
