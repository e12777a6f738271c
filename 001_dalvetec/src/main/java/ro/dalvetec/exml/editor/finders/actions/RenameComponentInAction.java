package ro.dalvetec.exml.editor.finders.actions;

/**
 * Rename component in action.
 */
public interface RenameComponentInAction {}
