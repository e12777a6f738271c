package ro.dalvetec.exml.editor.finders.actions;

/**
 * Rename component action.
 */
public interface RenameComponentAction {}
