package ro.dalvetec.exml.editor.finders.actions;

/**
 * Find action.
 */
public class FindAction {}
